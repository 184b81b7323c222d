/*
 * Pairs a filtered word with its replacement; ChatAdmin keeps these in a list addressed by the
 * server's item numbers.
 */
package digi.digichat;

//
// BadWord class
//
public class BadWord {
   public static final String stars = "***********************************************************";

   public String badWord;
   public String goodWord;

   public BadWord(String badWord, String goodWord) {
      this.badWord = badWord;
      this.goodWord = goodWord;
   }
}
