/*
 * Holds a registration key with its order number, converts keys between text and a long, stores
 * them as a long followed by an int, and checks a key against an order and serial number.
 * getLicenses decodes a license count from the key, where -1 and -2 are the special values
 * kUnlimited and kModeratedChat.
 */
package digi.digichat;

import java.io.IOException;
import java.io.RandomAccessFile;

final class KeyInfo
{
	protected static final int kUnlimited = -1;
	protected static final int kModeratedChat = -2;

	protected long key;
	protected int orderNumber;
	
	protected KeyInfo (long key, int orderNumber)
	{
		this.key = key;
		this.orderNumber = orderNumber;
	}
	
	protected KeyInfo (String key, int orderNumber)
	{
		// Only 12-character strings starting with DC are parsed: characters 3 to 5 give the low
		// three decimal digits and 7 to 11 the thousands, so "DC-123-45678" becomes 45678123; any
		// other string or a non-digit group leaves key at 0.
		if (key.length () == 12 && key.startsWith ("DC"))
		{
			try
			{
				this.key = (Integer.parseInt (key.substring (7, 12)) * 1000L) + Integer.parseInt (key.substring (3, 6));
				this.orderNumber = orderNumber;
			}
			catch (NumberFormatException e)
			{
				this.key = 0;
				this.orderNumber = orderNumber;
			}
		}
		else
		{
			this.key = 0;
			this.orderNumber = orderNumber;
		}
	}
	
	/**
	 * Reads the same layout that save writes, a long then an int.
	 */
	protected KeyInfo (RandomAccessFile src) throws IOException
	{
		key = src.readLong ();
		orderNumber = src.readInt ();
	}
	
	public int getLicenses ()
	{
		// Divides the low 9 bits by a divisor from 1 to 15 taken from the bits above, then
		// subtracts 2; with 1 above and 10 in the low bits, this gives 10 / 2 - 2 = 3.
		return (int) (((key & 0x1FF) / ((key >> 9) % 15 + 1)) - 2);
	}

	protected void save (RandomAccessFile dest) throws IOException
	{
		dest.writeLong (key);
		dest.writeInt (orderNumber);
	}
	
	public final String toString ()
	{
		String left;
		String middle;
		
		// Reverses the string constructor: the last three decimal digits come first, padded to 3,
		// then the rest padded to 5, so 45678123 prints as "DC-123-45678".
		middle = String.valueOf (key / 1000);
		left = String.valueOf (key % 1000);
		
		if (left.length () < 3) left = new StringBuffer ("0000".substring (0, 3 - left.length ())).append (left).toString ();
		if (middle.length () < 5) middle = new StringBuffer ("0000".substring (0, 5 - middle.length ())).append (middle).toString ();
		
		StringBuffer keyName = new StringBuffer ("DC-");
		
		keyName.append (left);
		keyName.append ('-');
		keyName.append (middle);
		
		return keyName.toString ();
	}
	
	public boolean equals (Object o)
	{
		if (o instanceof KeyInfo && key == ((KeyInfo) o).key) return true;
		else return false;
	}
	
	// the low 16 bits hold two characters, the rest a decimal number split into three groups
	protected static String serialToString (long serial)
	{
		String left;
		String middle;
		String right;
		
		long number = serial >> 16;
		
		// For a number part of 1234567890 the groups are "890", "34567" and "012".
		left = String.valueOf (number % 1000);
		middle = String.valueOf (number / 1000 % 100000);
		right = String.valueOf (number / 100000000);
		
		if (left.length () < 3) left = new StringBuffer ("0000".substring (0, 3 - left.length ())).append (left).toString ();
		if (middle.length () < 5) middle = new StringBuffer ("0000".substring (0, 5 - middle.length ())).append (middle).toString ();
		if (right.length () < 3) right = new StringBuffer ("0000".substring (0, 3 - right.length ())).append (right).toString ();

		StringBuffer serialName = new StringBuffer ("DC-");
		
		serialName.append (left);
		serialName.append ('-');
		serialName.append (middle);
		serialName.append ('-');
		serialName.append ((char) ((serial & 0xFF00) >> 8));
		serialName.append ((char) (serial & 0xFF));
		serialName.append ('-');
		serialName.append (right);

		return serialName.toString ();
	}

	// derives the expected key from the order and serial numbers and compares it with the stored one
	protected boolean isValid (long serialNumber)
	{
		// The license count is taken from the order number by the same formula getLicenses applies
		// to a key.
		int licenses = (orderNumber & 0x1FF) / (1 + ((orderNumber >> 9) % 15)) - 2;
		int particulars = (int) (licenses + 2);

		// Mixes order and serial numbers through the 48-bit linear congruential step used by
		// java.util.Random, taking two outputs as the high and low halves of one value.
		long seed = ((orderNumber + serialNumber) ^ 0x5DEECE66DL) & ((1L << 48) - 1);
		seed = (seed * 0x5DEECE66DL + 0xBL) & 0xFFFFFFFFFFFFL;

		long left = seed >> 16;
		long right = (seed * 0x5DEECE66DL  + 0xBL) & 0xFFFFFFFFFFFFL;
		right = (int) (right >> 16);
		
		long q = Math.abs((left << 32) + right) % 29543 + 8036;
		
		int d = (int) ((q % 15) + 1);
		int m = d * particulars;
		// For a matching key, the bits above 9 hold q and the low bits hold d times particulars,
		// so getLicenses returns the order number's count whenever that product stays under 512.
		long k = (q << 9) + m;

		if (key != k) return false;
		else return true;
	}
}
