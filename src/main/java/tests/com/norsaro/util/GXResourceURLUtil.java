/*
 * Collects URLs of class-path resources, either from every java.class.path entry or from the code
 * source location of one class. Each location goes through iterateEntry. A directory is walked
 * recursively into file URLs, and a jar file is enumerated into jar URLs of the form
 * file:/a.jar!/com/X.class. Every candidate then passes the optional URL filter in collectURL.
 * Supplying a jar-entry filter also makes directory locations be skipped, so only jars are
 * scanned.
 */
package tests.com.norsaro.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class GXResourceURLUtil {

	public static final String URL_SEPARATOR = "!/";
	public static final String JAR_EXTENTION = ".jar";

	/**
	 * Collects all resources in system class path.
	 */
	public static Set<URL> getResourceURLs() throws IOException,
			URISyntaxException {
		return getResourceURLs(null, null);
	}

	/**
	 * Collects all resources in system class path.
	 */
	public static Set<URL> getResourceURLs(GXResourceURLFilter urlFilter,
			GXJarEntryFilter jeFilter) throws IOException, URISyntaxException {
		Set<URL> urls = new HashSet<URL>();
		// The entries of java.class.path (on Java 9+ the system class loader is no URLClassLoader).
		for ( String entry : System.getProperty("java.class.path").split(File.pathSeparator) ) {
			iterateEntry(new File(entry), jeFilter, urlFilter, urls);
			
		}
		return urls;
	}

	public static boolean isJar( File file ){
		// The extension test ignores case, so "LIB.JAR" passes, but the path must be an existing
		// regular file.
		return file != null && file.isFile() && file.getName().toLowerCase().endsWith(JAR_EXTENTION);
	}
	
	private static Set<URL> getJarResourceURLs(File file,
			GXResourceURLFilter urlFilter, GXJarEntryFilter jeFilter)
			throws MalformedURLException, IOException {
		if (!isJar(file)) {
			return Collections.emptySet();
		}

		Set<URL> urls = new HashSet<URL>();
		JarFile jar = new JarFile(file);
		StringBuilder sb = new StringBuilder();
		try {
			Enumeration<JarEntry> jarEntries = jar.entries();
			while (jarEntries.hasMoreElements()) {
				JarEntry je = jarEntries.nextElement();
				// Directory entries are always skipped, and the jar-entry filter runs before the
				// URL filter.
				if (je.isDirectory()
						|| (jeFilter != null && !jeFilter.accept(je))) {
					continue;
				}
				// The builder is reset for each entry. file:/opt/a.jar plus "!/" plus com/X.class
				// gives the spec file:/opt/a.jar!/com/X.class under protocol "jar".
				sb.setLength(0);
				sb = sb.append(file.toURI())
						.append(URL_SEPARATOR).append(je.getName());
				collectURL(urlFilter, urls, new URL("jar", "", sb.toString()));
			}
		} finally {
			// The jar is closed even when building a URL throws.
			jar.close();
		}
		return urls;
	}

	private static void iterateEntry(File file,
			GXJarEntryFilter jeFilter,
			GXResourceURLFilter urlFilter, 
			Set<URL> urls) throws MalformedURLException, IOException {
		// Directories are walked only when no jar-entry filter is given; with a filter, only jar
		// files contribute.
		if (jeFilter == null && file.isDirectory()) {
			iterateFileSystem(file, urlFilter, urls);
		} else if( isJar(file)){
			urls.addAll(getJarResourceURLs(file, urlFilter, jeFilter));
		}
	}

	private static void iterateFileSystem(File resource,
			GXResourceURLFilter filter, Set<URL> urls)
			throws MalformedURLException, IOException {
		File[] files = resource.listFiles();
		for ( File file : files ) {
			if ( file.isDirectory() ) {
				iterateFileSystem(file, filter, urls);
			} else if ( file.isFile() ) {
				collectURL(filter, urls, file.toURI().toURL());
			}
		}
	}


	private static void collectURL(GXResourceURLFilter filter, Set<URL> urls,
			URL url) {
		if ( filter == null || filter.accept(url) ) {
			urls.add(url);
		}
	}

	/**
	 * Collects resources in the code source location of the given class
	 */
	public static Set<URL> getResourceURLs(Class<?> rootClass)
			throws IOException, URISyntaxException {
		return getResourceURLs(rootClass, null, null);
	}

	/**
	 * Collects resources in the code source location of the given class
	 */
	public static Set<URL> getResourceURLs(Class<?> rootClass,
			GXResourceURLFilter urlFilter, GXJarEntryFilter jeFilter)
			throws IOException, URISyntaxException {
		Set<URL> collectedURLs = new HashSet<URL>();
		CodeSource src = rootClass.getProtectionDomain().getCodeSource();
		// The location may be a classes directory or a jar, and it is handled exactly like a
		// class-path entry.
		iterateEntry(new File( src.getLocation().toURI() ), jeFilter, urlFilter, collectedURLs);
		return collectedURLs;
	}
}
