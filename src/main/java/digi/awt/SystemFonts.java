package digi.awt;

import digi.util.SystemInfo;

import java.awt.Color;
import java.awt.Font;

/**
   A collection of useful fonts and colors that fit in better with the
   current platform's look and feel.  Colors include `lightGray' and
   `platinum'.  Fonts include `systemFont', `systemFontBold', `dialogFont', and
   `dialogFontBold'.
 */
public class SystemFonts {
	public static Font systemFont;
	public static Font systemFontBold;
	public static Font dialogFont;
	public static Font dialogFontBold;
	public static Color lightGray;
	public static Color platinum;
	
	static {
		try {
			// On Mac OS, unless javaVM is 1, both system fonts are the same plain Dialog font, so
			// systemFontBold is not bold there.
			if (SystemInfo.isMacOS && (SystemInfo.javaVM != 1)) {
				systemFontBold = systemFont = new Font("Dialog", Font.PLAIN, 12);
				dialogFont = new Font("Geneva", Font.PLAIN, 10);
				dialogFontBold = new Font("Geneva", Font.BOLD, 10);
			} else {
				systemFont = new Font("Helvetica", Font.PLAIN, 12);
				systemFontBold = new Font("Helvetica", Font.BOLD, 12);
				dialogFont = new Font("Dialog", Font.PLAIN, 12);
				dialogFontBold = new Font("Dialog", Font.BOLD, 12);
			}
			if (SystemInfo.isWindows) {
				lightGray = Color.lightGray;
				platinum = new Color(0xdedede);
			} else {
				lightGray = new Color(0xdddddd);
				platinum = new Color(0xeeeeee);
			}
		} catch (Throwable t) {}
	}
		
	private SystemFonts() {}
}
