/*
 * Reuses the parent's templates and rewrites every produced line. ToF90 changes operators and
 * comment markers line by line. F90 turns a continuation mark in column six ('+' or '&') into a
 * trailing '&' on the line before it. Correct pairs each line with its successor, splitting list
 * entries that hold several lines.
 */
package ru.dorroria.xmod.jam;

import java.util.Vector;

import ru.dorroria.dict.DtModule;

public class Fortran90Formatter extends Fortran77Formatter {
	@Override
	public Vector<String> CreateTemplateAM(DtModule mod, DecodingF decoder) {
		Vector<String> vec = super.CreateTemplateAM(mod, decoder);
		return Correct(vec);
	}

	@Override
	public Vector<String> CreateTemplatePM(DtModule mod, DecodingF decoder) {
		Vector<String> vec = super.CreateTemplatePM(mod, decoder);
		return Correct(vec);
	}

	@Override
	public Vector<String> CreateTemplateh(DtModule mod, DecodingF decoder) {
		Vector<String> vec = super.CreateTemplateh(mod, decoder);
		return Correct(vec);
	}

	/**
	 * Lines of five characters or fewer are returned unchanged. If s1 is a continuation,
	 * characters 4 and 5 become one space: "     + X" becomes "      X", and it gets '&' appended
	 * when s2 also continues. A non-continuation s1 gets '&' only when s2 continues.
	 */
	String F90(String s1, String s2) {
		String Res = s1;
		if ((s1.length() > 5) && (s2.length() > 5))
			if ((s1.charAt(5) == '+') || (s1.charAt(5) == '&'))
				if ((s2.charAt(5) == '+') || (s2.charAt(5) == '&'))
					Res = s1.substring(0, 4) + ' ' + s1.substring(6) + '&';
				else
					Res = s1.substring(0, 4) + ' ' + s1.substring(6);
			else if ((s2.charAt(5) == '+') || (s2.charAt(5) == '&'))
				Res = s1 + "&";
		return Res;
	}

	public String ToF90(String s) {
		// Every '!' in the line is replaced, so "if (ISTAT!= 0)" becomes "if (ISTAT/= 0)". This
		// runs before the C-to-'!' step, so the comment mark added below is not touched.
		if (s.contains("!="))
			s = s.replace('!', '/');
		if (s.startsWith("C"))
			s = '!' + s.substring(1);
		// Only all-upper and all-lower spellings are matched: ".Lt." is left as it is.
		if (s.contains(".LT."))
			s = s.replace(".LT.", "<");
		if (s.contains(".lt."))
			s = s.replace(".lt.", "<");
		if (s.contains(".GT."))
			s = s.replace(".GT.", ">");
		if (s.contains(".gt."))
			s = s.replace(".gt.", ">");
		if (s.contains(".NE."))
			s = s.replace(".NE.", "/=");
		if (s.contains(".ne."))
			s = s.replace(".ne.", "/=");
		if (s.contains(".EQ."))
			s = s.replace(".EQ.", "==");
		if (s.contains(".eq."))
			s = s.replace(".eq.", "==");
		if (s.contains("SUBROUTINE"))
			if (s.endsWith("("))
				s = s + "&";
		return s;

	}

	/**
	 * A line inside a multi-line entry is paired with the next line of the same entry. The last
	 * line of such an entry loses its column-six mark and never gets '&', whatever the next entry
	 * holds.
	 */
	private Vector<String> Correct(Vector<String> vec) {
		Vector<String> res = new Vector<>();
		int vec_size = vec.size();
		for (int i = 0; i < vec_size - 1; i++) {
			String x = vec.elementAt(i);
			x = ToF90(x);
			String str1 = vec.elementAt(i + 1);
			str1 = ToF90(str1);

			if (x.contains("\n")) {
				String[] s = x.split("\n");
				for (int j = 0; j < s.length - 1; j++) {
					String s2 = s[j];
					s2 = ToF90(s2);
					String s3 = s[j + 1];
					s3 = ToF90(s3);
					res.add(F90(s2, s3));
				}
				if (s.length > 0) {
					String z = s[s.length - 1];
					z = ToF90(z);
					if (z.charAt(5) == '&' || z.charAt(5) == '+') {
						z = z.substring(0, 4) + ' ' + z.substring(6);
					}
					res.add(z);
				}

			} else
				res.add(F90(x, str1));
		}
		// The final element has no successor, so it never gets '&'. Its characters 4 and 5 are
		// dropped whenever it contains '&' or '+' anywhere.
		String s1 = vec.elementAt(vec_size - 1);
		s1 = ToF90(s1);
		if (s1.contains("&") || s1.contains("+"))
			res.add(s1.substring(0, 4) + ' ' + s1.substring(6));
		else
			res.add(s1);

		return res;
	}
}
