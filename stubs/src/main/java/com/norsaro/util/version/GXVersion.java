// Stand-in for the utility jar's version (not the maker's code): the build number and the product (APX, or NSR once initialised).
package com.norsaro.util.version;

public class GXVersion {

	private static final String APX = "APX";
	private static final String NSR = "NSR";
	private static volatile String m_product = APX;

	private final String m_build;

	private GXVersion(String build) {
		m_build = build;
	}

	/** The build of this jar (its manifest's Implementation-Version), "0" when it has none. */
	public static GXVersion current() {
		String v = GXVersion.class.getPackage() == null ? null : GXVersion.class.getPackage().getImplementationVersion();
		return new GXVersion(v == null ? "0" : v);
	}

	/** Makes "APX" or "NSR" the product; any other name is refused. */
	public static void initProduct(String name) {
		if (!APX.equalsIgnoreCase(name) && !NSR.equalsIgnoreCase(name)) {
			throw new IllegalArgumentException("Unknown product: " + name);
		}
		m_product = name.toUpperCase();
	}

	public static boolean isNSRProduct() {
		return NSR.equals(m_product);
	}

	/** 2323, or 3323 for the NSR product. */
	public static int getProductDefaultPort() {
		return isNSRProduct() ? 3323 : 2323;
	}

	@Override
	public String toString() {
		return m_build;
	}
}
