/*
 * Builds the "Info" preference page of the administrator client. It shows fixed credits,
 * registration details taken from a ChatAdmin, and the JVM's operating system and Java properties.
 * The constructor lays out every row once. readPrefs fills the company and serial labels from the
 * admin's stored values. show rebuilds the license text from the admin's temp fields each time the
 * page is displayed. savePrefs writes nothing and returns false.
 */
package digi.digichat;

import digi.awt.PreferencePanel;
import digi.awt.SystemFonts;
import digi.awt.WrappingLabel;

import java.awt.GridBagConstraints;
import java.awt.Label;

public class AdminInfoPanel extends PreferencePanel {
   private ChatAdmin chatAdmin;
   private Label serialLabel = new Label();
   private Label licensesLabel = new Label();
   private Label companyLabel = new Label();

   public AdminInfoPanel(ChatAdmin admin) {
      super("Info");
      this.chatAdmin = admin;

      companyLabel.setFont(SystemFonts.dialogFont);
      serialLabel.setFont(SystemFonts.dialogFont);
      licensesLabel.setFont(SystemFonts.dialogFont);

      // The title uses the same long constant that AdminMessage sends as its login status, so the
      // version shown matches what the client reports to the server.
      addTitle("DigiChat " + Version.getVersion(73469641845899682L), SystemFonts.dialogFontBold, false);

      WrappingLabel copyRight = new WrappingLabel("Copyright 1997-98 by Sample Software Works.\nAll rights reserved.\nwww.chatvendor.example");
      copyRight.setFont(SystemFonts.dialogFont);
      copyRight.setAlignment(Label.CENTER);
      addItem(copyRight, GridBagConstraints.HORIZONTAL);

      addLabels("Developed by:", "Sample Software Works");
 
      addLabels("Programmed by:", "Sam Porter");
      addLabels("Special Thanks to:", "Pat Lee, Chris Moe, Dana Ray, and all our beta testers!");

      addTitle("Registration Infomation", SystemFonts.dialogFontBold, true);

      addItem("Company Name:", companyLabel);
      addItem("Serial Number:", serialLabel);
      addItem("Total Licenses:", licensesLabel);

      addTitle("System Information", SystemFonts.dialogFontBold, true);

      // These system properties are read once, at construction; a property that is not set, such
      // as java.compiler on many JVMs, is concatenated as the text "null".
      addLabels("Operating System:", System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")");
      
      addLabels("Java Version:", System.getProperty("java.vendor") + " " + System.getProperty("java.version") + " (" + System.getProperty("java.compiler") + ")");
   }

   public boolean savePrefs() {
      return false;
   }

   public void show() {
      String licenses = "";
      // A value of -1 means unlimited. For example, tempLicenses 5 with both tempDemoMode and
      // tempAllowModerated set gives "5 (Demo) (Moderated Chat)".
      if (chatAdmin.tempLicenses == -1)
         licenses = "Unlimited";
      else
         licenses = String.valueOf(chatAdmin.tempLicenses);

      if (chatAdmin.tempDemoMode)
         licenses += " (Demo)";

      if (chatAdmin.tempAllowModerated)
         licenses += " (Moderated Chat)";

      licensesLabel.setText(licenses);

      // The text is set before delegating, so the label is current when the panel becomes visible.
      super.show();
   }

   public void readPrefs() {
      // -1 is the sentinel for no registration; any other value is formatted by KeyInfo.
      if (chatAdmin.serialNumber != -1)
         serialLabel.setText(KeyInfo.serialToString(chatAdmin.serialNumber));
      else
         serialLabel.setText("Unregistered Demo");

      // ChatAdmin assigns companyName only when a login-complete message arrives, so this shows
      // whatever the admin held at the time readPrefs was called.
      companyLabel.setText(chatAdmin.companyName);
   }
} // end class AdminInfoPanel
