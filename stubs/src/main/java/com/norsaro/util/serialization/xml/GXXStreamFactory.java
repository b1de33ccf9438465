// Stand-in for the utility jar's XStream factory (not the maker's code): XStream instances that honour @XStreamAlias when writing and reading.
package com.norsaro.util.serialization.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;

public class GXXStreamFactory {

	private static final String PACKAGE_PATH = "com/norsaro/";
	private static final byte[] ALIAS_DESCRIPTOR = "Lcom/thoughtworks/xstream/annotations/XStreamAlias;"
			.getBytes(StandardCharsets.US_ASCII);
	private static List<Class<?>> m_aliasedTypes;

	private GXXStreamFactory() {
	}

	/** Writes with the annotations honoured; written to a stream, the XML starts with a declaration of the encoding. */
	public static XStream createSerializer(String encoding) {
		final Charset charset = Charset.forName(encoding);
		XStream xstream = new XStream(new XppDriver() {
			@Override
			public HierarchicalStreamWriter createWriter(OutputStream out) {
				Writer writer = new OutputStreamWriter(out, charset);
				try {
					writer.write("<?xml version=\"1.0\" encoding=\"" + charset.name() + "\"?>\n");
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				return createWriter(writer);
			}
		});
		xstream.autodetectAnnotations(true);
		return xstream;
	}

	/** Reads what createSerializer writes: the class path's aliased types under com.norsaro are known, and those types are permitted. */
	public static XStream createDeserializer() {
		XStream xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] { "com.norsaro.**", "tests.com.norsaro.**" });
		xstream.processAnnotations(aliasedTypes().toArray(new Class<?>[0]));
		xstream.autodetectAnnotations(true);
		return xstream;
	}

	private static synchronized List<Class<?>> aliasedTypes() {
		if (m_aliasedTypes == null) {
			List<Class<?>> types = new ArrayList<Class<?>>();
			for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
				try {
					scan(new File(entry), types);
				} catch (IOException e) {
					// an unreadable class path entry holds no types for us
				}
			}
			m_aliasedTypes = types;
		}
		return m_aliasedTypes;
	}

	private static void scan(File entry, List<Class<?>> types) throws IOException {
		if (entry.isDirectory()) {
			Path root = entry.toPath();
			if (!Files.isDirectory(root.resolve(PACKAGE_PATH))) {
				return;
			}
			try (Stream<Path> paths = Files.walk(root.resolve(PACKAGE_PATH))) {
				for (Path p : (Iterable<Path>) paths::iterator) {
					if (p.toString().endsWith(".class")) {
						addIfAliased(root.relativize(p).toString().replace(File.separatorChar, '/'), Files.readAllBytes(p), types);
					}
				}
			}
		} else if (entry.isFile() && entry.getName().endsWith(".jar")) {
			try (JarFile jar = new JarFile(entry)) {
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
					JarEntry je = e.nextElement();
					if (je.getName().startsWith(PACKAGE_PATH) && je.getName().endsWith(".class")) {
						try (InputStream in = jar.getInputStream(je)) {
							addIfAliased(je.getName(), in.readAllBytes(), types);
						}
					}
				}
			}
		}
	}

	private static void addIfAliased(String path, byte[] bytes, List<Class<?>> types) {
		if (indexOf(bytes, ALIAS_DESCRIPTOR) < 0) {
			return;
		}
		String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
		try {
			types.add(Class.forName(name, false, GXXStreamFactory.class.getClassLoader()));
		} catch (ClassNotFoundException | LinkageError e) {
			// a class that cannot load is not one we can read
		}
	}

	private static int indexOf(byte[] data, byte[] what) {
		outer: for (int i = 0; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
