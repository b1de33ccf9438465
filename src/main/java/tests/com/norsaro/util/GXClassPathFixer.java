/*
 * Rewrites the Eclipse .classpath files of the project folders beside the current directory, so
 * their library entries point at jars under the directory given as the first argument. main
 * overwrites each folder's .classpath with its qa.classpath template, loads it as a DOM and edits
 * the path attribute of lib entries naming gxserver, gxframework or gxadmin jars. It then writes
 * the file back through a temporary file. copyFile, loadDomFromFile, getChildNodeListByName and
 * saveDomToFile are the helpers main chains in that order.
 */
package tests.com.norsaro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GXClassPathFixer {

	public static void main(String[] args) throws IOException, TransformerException {
		if (args.length == 0) {
			throw new RuntimeException("No source for JAR supplied");
		}
		String jarPath = args[0];
		
		File file = new File(".");
		
		// The absolute path of "." looks like /home/u/proj/., whose parent /home/u/proj is the
		// current directory; its parent holds the folders scanned below, the current one included.
		File workingDir = new File(file.getAbsolutePath()).getParentFile();
		File junitPath = workingDir.getParentFile();
		File[] projectFolders = junitPath.listFiles();
		for (File projectFolder : projectFolders) {
			if (!projectFolder.isDirectory()) {
				continue;
			}
			// Any folder whose name contains "svn", such as ".svn", is skipped.
			if (projectFolder.getName().indexOf("svn") < 0) {
				File classPathFile = new File(projectFolder, ".classpath");
				// A folder without .classpath is skipped quietly. A folder that has one but lacks
				// qa.classpath stops the whole run, leaving folders handled before it already
				// rewritten.
				if (!classPathFile.exists()) {
					continue;
				}
				File qaClassPathFile = new File(projectFolder, "qa.classpath");
				if (!qaClassPathFile.exists()) {
					throw new RuntimeException("qa.classpath not found in " + projectFolder);
				}
				// Each run restarts from the template, so the patterns are matched against the
				// template paths and not against paths rewritten earlier.
				copyFile(qaClassPathFile, classPathFile);
				Document doc = loadDomFromFile(classPathFile.getAbsolutePath());
				//<classpathentry kind="lib" path="../qa/JUnit Projects/lib/gxadmin.jar"/>
				//<classpathentry kind="lib" path="../qa/JUnit Projects/lib/gxserver.jar"/>
				//<classpathentry kind="lib" path="../qa/JUnit Projects/lib/gxframework.jar"/>
				Vector<Node> nodes = getChildNodeListByName(doc.getFirstChild(), "classpathentry");
				for (int i = 0; i < nodes.size(); i++) {
					Node node = nodes.get(i);
					// Every classpathentry must carry kind and path attributes, otherwise
					// getNodeValue throws.
					Node kind = node.getAttributes().getNamedItem("kind");
					Node path = node.getAttributes().getNamedItem("path");
					if (kind.getNodeValue().equals("lib")) {
						// Because the test is indexOf greater than 0, the jar name must follow at
						// least one character. The new path uses forward slashes: a jarPath of
						// C:\inst gives C:/inst/applinx-web/WEB-INF/lib/gxserver.jar.
						if(path.getNodeValue().indexOf("gxserver.jar") > 0){
							path.setNodeValue(jarPath.replace('\\','/') +"/" + "applinx-web/WEB-INF/lib/gxserver.jar");
						}
						if(path.getNodeValue().indexOf("gxframework.jar") > 0){
							path.setNodeValue(jarPath.replace('\\','/') +"/" + "applinx-web/WEB-INF/lib/gxframework.jar");
						}
						if(path.getNodeValue().indexOf("gxadmin.jar") > 0){
							// gxadmin.jar is looked for under lib first. If it is absent there,
							// lib/admin is used without checking that it exists.
							String adminPath = "lib/gxadmin.jar";
							File gxadminJar = new File(jarPath, adminPath);
							if (!gxadminJar.exists()) {
								adminPath = "lib/admin/gxadmin.jar";
							}
							path.setNodeValue(jarPath.replace('\\','/') +"/" + adminPath);
						}
					}
				}
				saveDomToFile(doc, classPathFile.getAbsolutePath());
			}
		}
	}
	
	/**
	 * Truncates the destination and copies in 32000-byte chunks. flush and sync push the bytes to
	 * disk before closing. Close failures are ignored, so only read, write and sync errors
	 * propagate.
	 */
	public static void copyFile(File source, File destination) throws IOException {
		FileInputStream reader = null;
		FileOutputStream writer = null;
		try {
			reader = new FileInputStream(source);
			writer = new FileOutputStream(destination);
			int BUFFER_SIZE = 32000;
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while((len = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, len);
			}
			writer.flush();
			writer.getFD().sync();
		} finally {
			if (reader!= null) {
				try {
					reader.close();
				} catch (IOException ioe) {
					// ignored
				}
			}
			if (writer!= null) {
				try {
					writer.close();
				} catch (IOException ioe) {
					// ignored
				}
			}
		}
	}
	
	/**
	 * Serializes the DOM with indentation and keeps the DOCTYPE system id if there is one. It
	 * writes to a sibling temporary file, deletes the target, then renames the temporary file over
	 * it. If the delete or the rename fails, the temporary file is removed and an IOException is
	 * thrown.
	 */
	public static void saveDomToFile(Document dom, String targetFilename) throws IOException, TransformerException {

	    TransformerFactory tFactory = TransformerFactory.newInstance();
	    Transformer transformer = tFactory.newTransformer();
	    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	    if (dom.getDoctype() != null && dom.getDoctype().getSystemId() != null){
	    	transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dom.getDoctype().getSystemId());
	    }
	    
	    File targetFile = new File(targetFilename);
	    // nextInt can be negative, so the name may look like .classpath.-1734.
	    File tempFile = new File(targetFilename + "." + new Random().nextInt());
	    FileOutputStream output = new FileOutputStream(tempFile);
	    transformer.transform(new DOMSource(dom), new StreamResult(output));
	    
	    output.close(); // Must close the file, so that we can delete the target file and rename the tmp to it
	    
	    boolean success = true;
	    if (targetFile.exists()) {
	    	success = targetFile.delete();
	    }
	    if (!success) {
	    	tempFile.delete();
	    	throw new IOException("Failed to replace " + targetFilename);
	    }
	    success = tempFile.renameTo(targetFile);
	    if (!success) {
	    	tempFile.delete();
	    	throw new IOException("Failed to replace " + targetFilename);
	    }
	    
	}

	/**
	 * Returns, in document order, only the direct children whose node name matches exactly, or an
	 * empty Vector when none do. The raw Vector is cast by its callers.
	 */
	public static Vector getChildNodeListByName(Node parentNode, String childName) {

		Vector children = new Vector();

		NodeList nodeList = parentNode.getChildNodes();

		for ( int i = 0 ; i < nodeList.getLength() ; i++ ) {
			Node childNode = nodeList.item(i);
			if ( childName.equals(childNode.getNodeName()) ) {
				children.addElement(childNode);
			}
		}

		return (children);

	}
	
	/**
	 * An identity transform from a stream into a DOMResult parses the file into a Document. The
	 * stream is closed after the transform returns.
	 */
	public static Document loadDomFromFile(String targetFilename) throws IOException, TransformerException {
	    
		FileInputStream stream = new FileInputStream(targetFilename);

		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();
		DOMResult result = new DOMResult();
		transformer.transform(new StreamSource(stream), result);
		stream.close();
		return (Document) result.getNode();

	}
	
}
