package de.selnenia.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the resources of a folder on the class path.
 */
public class Resources {

	private static final ClassLoader LOADER = Resources.class.getClassLoader();

	/**
	 * The URLs that getResources hands out: their file is the resource's path as the prefix names
	 * it, so that removing the prefix leaves the file name; opening one opens the class-path
	 * resource.
	 */
	private static final URLStreamHandler HANDLER = new URLStreamHandler() {
		@Override
		protected URLConnection openConnection(URL url) throws IOException {
			URL resource = LOADER.getResource(stripSlash(url.getFile()));
			if (resource == null) {
				throw new IOException("No resource " + url.getFile());
			}
			return resource.openConnection();
		}
	};

	private Resources() {}

	/**
	 * The files directly in the folder that the prefix names, in name order.
	 */
	public static List<URL> getResources(String prefix) {
		String folder = stripSlash(prefix.endsWith("/") ? prefix.substring(0, prefix.length() - 1) : prefix);
		String separator = prefix.endsWith("/") ? "" : "/";
		List<String> names = new ArrayList<>();
		try {
			for (Enumeration<URL> e = LOADER.getResources(folder); e.hasMoreElements();) {
				URL url = e.nextElement();
				if ("file".equals(url.getProtocol())) {
					File[] files = new File(url.toURI()).listFiles(File::isFile);
					for (File file : files != null ? files : new File[0]) {
						names.add(file.getName());
					}
				} else if ("jar".equals(url.getProtocol())) {
					JarURLConnection connection = (JarURLConnection) url.openConnection();
					connection.setUseCaches(false);
					try (JarFile jar = connection.getJarFile()) {
						for (JarEntry entry : Collections.list(jar.entries())) {
							String rest = entry.getName().substring(Math.min(entry.getName().length(), folder.length() + 1));
							if (entry.getName().startsWith(folder + "/") && !rest.isEmpty() && !rest.contains("/")) {
								names.add(rest);
							}
						}
					}
				}
			}
			Collections.sort(names);
			List<URL> urls = new ArrayList<>();
			for (String name : names) {
				urls.add(new URL("classpath", null, -1, prefix + separator + name, HANDLER));
			}
			return urls;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The class-path URL of the resource that getResources listed under the key.
	 */
	public static URL getResourceUrl(String prefix, String key) {
		return LOADER.getResource(stripSlash(prefix + key));
	}

	private static String stripSlash(String path) {
		return path.startsWith("/") ? path.substring(1) : path;
	}
}
