/*
 * Stand-in for ru.sovfransgeo.core.business.io.file.FileUtils, the file helpers of the sibling
 * toolkit. Only the copy that the module import uses is here.
 */
package ru.sovfransgeo.core.business.io.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

	/**
	 * Copies src to dest. An existing dest is replaced when overwrite is true; otherwise the copy
	 * fails with an IOException, as it does when src cannot be read or dest cannot be written.
	 */
	public static void copyFile(File src, File dest, boolean overwrite) throws IOException {
		if (overwrite)
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		else
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
	}
}
