// Stand-in for the utility jar's file helpers (not the maker's code): read, write, copy, find and walk files with plain JDK code.
package com.norsaro.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class GXFileUtil {

	private GXFileUtil() {
	}

	/** Creates the folder with its parents; true when it exists afterwards. */
	public static boolean makeDirectory(String path) {
		File dir = new File(path);
		return dir.mkdirs() || dir.isDirectory();
	}

	public static void copyFile(File source, File destination) throws IOException {
		File parent = destination.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** The whole file as UTF-8 text. */
	public static String readEntireFile(String fileName) throws IOException {
		return new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readEntireStream(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = is.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** Writes the text as UTF-8, replacing the file and creating its folder. */
	public static void saveToFile(String fileName, String content) throws IOException {
		File file = new File(fileName);
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** "/a/b/App.gxar" gives "App"; a name without a dot is kept whole. */
	public static String getFileNameNoExtenstion(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Searches dir and, depth first, the folders below it that dirFilter accepts; returns the first file that
	 * fileFilter accepts (a folder's own files before its sub-folders, by name), or null.
	 */
	public static File findFile(File dir, FileFilter fileFilter, FileFilter dirFilter) {
		File[] entries = dir.listFiles();
		if (entries == null) {
			return null;
		}
		Arrays.sort(entries);
		for (File f : entries) {
			if (fileFilter.accept(f)) {
				return f;
			}
		}
		for (File f : entries) {
			if (f.isDirectory() && (dirFilter == null || dirFilter.accept(f))) {
				File found = findFile(f, fileFilter, dirFilter);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Performs the action on everything below dir (a folder's content before the folder), then on dir. */
	public static boolean recursiveActionOnDirectory(File dir, GXFileAction action) throws IOException {
		boolean done = recursiveActionOnDirectoryContent(dir, action);
		return action.perform(dir) && done;
	}

	/** Performs the action on every file and folder below dir (a folder's content before the folder; links not followed). */
	public static boolean recursiveActionOnDirectoryContent(File dir, GXFileAction action) throws IOException {
		File[] entries = dir.listFiles();
		if (entries == null) {
			return true;
		}
		Arrays.sort(entries);
		boolean done = true;
		for (File f : entries) {
			if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) { // a link is acted on, not followed
				done &= recursiveActionOnDirectoryContent(f, action);
			}
			done &= action.perform(f);
		}
		return done;
	}
}
