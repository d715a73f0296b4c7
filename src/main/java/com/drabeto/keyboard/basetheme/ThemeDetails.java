package com.drabeto.keyboard.basetheme;

/**
 * One catalog theme: its package, its preview image URL and the preview's size in pixels.
 */
public class ThemeDetails {
	private String packageName;
	private String source;
	private int height;
	private int width;

	/**
	 * Height comes before width here. For example, (…, 200, 400) gives a preview 400 wide and 200
	 * high.
	 */
	public ThemeDetails(String id, String name, String packageName,
			String source, int height, int width) {
		this.packageName = packageName;
		this.source = source;
		this.height = height;
		this.width = width;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSource() {
		return source;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
}
