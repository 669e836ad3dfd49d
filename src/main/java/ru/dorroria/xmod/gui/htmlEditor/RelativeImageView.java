/*
 * An ImageView that looks up the IMG source in the directory of the current dictionary, which it
 * takes from FMain at each call, before falling back to ImageView's own resolution.
 */
package ru.dorroria.xmod.gui.htmlEditor;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.xmod.gui.FMain;

/**
 * Image view whose relative IMG source is a file in the directory of the current dictionary, so
 * that src="help/images/map.png" shows that picture of the dictionary.
 */
public class RelativeImageView extends ImageView {
    private final FMain fmain;

    public RelativeImageView(Element elem, FMain fmain) {
        super(elem);
        this.fmain = fmain;
    }

    /**
     * A source that names an existing file under the dictionary directory gives that file;
     * anything else (an absolute URL, no dictionary, no such file) is resolved as ImageView does.
     */
    @Override
    public URL getImageURL() {
        String src = (String) getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
        DtBaseDictionary dict = fmain.getDictionary();
        if (src != null && dict != null && dict.getPath() != null) {
            // The source is resolved as a child path of the dictionary directory.
            File file = new File(dict.getPath(), src);
            // isFile is false for directories and for missing files, and both fall through.
            if (file.isFile()) {
                try {
                    return file.toURI().toURL();
                } catch (MalformedURLException e) {
                    // A conversion failure is printed and also falls back.
                    e.printStackTrace();
                }
            }
        }
        return super.getImageURL();
    }
}
