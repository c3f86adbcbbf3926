/*
 * Encrypts text with three shift registers whose state persists between calls, so each character
 * depends on every character before it since the last setKey. setKey seeds the registers from the
 * key. For each bit, transformChar clocks register A, and A's low bit chooses whether B or C
 * steps. The XOR of B's and C's latest outputs forms an 8-bit keystream value that is XORed into
 * the character. Because it is an XOR, running the same text through again after the same setKey
 * gives back the input.
 */
package vn.welvorio.lvtd.test.lic;

public class Cryptor
{
	protected static final long	m_Mask_A	= 0xFFFFFFFF80000012L;
	protected static final long	m_Mask_B	= 0x40000020L;
	protected static final long	m_Mask_C	= 0x10000002L;

	protected static final long	m_Rot0_A	= 0x7fffffffL;
	protected static final long	m_Rot0_B	= 0x3fffffffL;
	protected static final long	m_Rot0_C	= 0x0fffffffL;

	protected static final long	m_Rot1_A	= 0xFFFFFFFF80000000L;
	protected static final long	m_Rot1_B	= 0xFFFFFFFFC0000000L;
	protected static final long	m_Rot1_C	= 0xFFFFFFFFF0000000L;

	protected String			m_Key;

	protected long				m_LFSR_A	= 0x13579BDFL;
	protected long				m_LFSR_B	= 0x2468ACE0L;
	protected long				m_LFSR_C	= 0xFFFFFFFFFDB97531L;

	/**
	 * @param Key
	 *            String used to seed the cryptostream. An empty key uses a default seed.
	 */
	public void setKey(String Key)
	{
		m_Key = Key;

		// Fill all registers with the key repeated as many times as needed.
		String searchString = (m_Key.length() == 0 ? "Default Seed" : m_Key);
		// Pads a short key by repeating its own characters until it reaches 12, so "abc" becomes
		// "abcabcabcabc". Characters after the twelfth never reach the registers.
		int jj = 0;
		while (searchString.length() < 12)
			searchString = searchString + searchString.charAt(jj++);

		// Characters 0–3 go into A, 4–7 into B and 8–11 into C, each shifted in 8 bits at a time.
		// A character above 0xFF is ORed in whole, so it overlaps the byte before it.
		for (int ii = 0; ii < 4; ii++)
		{
			m_LFSR_A = (m_LFSR_A <<= 8) | searchString.charAt(ii + 0);
			m_LFSR_B = (m_LFSR_B <<= 8) | searchString.charAt(ii + 4);
			m_LFSR_C = (m_LFSR_C <<= 8) | searchString.charAt(ii + 8);
		}

		// We want all registers to have some nonzero value...
		if (0L == m_LFSR_A)
			m_LFSR_A = 0x13579BDFL;
		if (0L == m_LFSR_B)
			m_LFSR_B = 0x2468ACE0L;
		if (0L == m_LFSR_C)
			m_LFSR_C = 0xFFFFFFFFFDB97531L;
	}

	public char transformChar(char source)
	{
		// Initial output bits of LFSR_B and LFSR_C
		long out_B = m_LFSR_B & 0x00000001L;

		long out_C = m_LFSR_C & 0x00000001L;

		char destChar = 0;

		for (int ii = 0; ii < 8; ii++)
		{
			// LFSR_A decides whether LFSR_B or LFSR_C is clocked
			if (0 != (m_LFSR_A & 0x00000001L))
			{
				m_LFSR_A = (m_LFSR_A ^ (m_Mask_A >> 1)) | m_Rot1_A;

				if (0L != (m_LFSR_B & 0x00000001L))
				{
					m_LFSR_B = (m_LFSR_B ^ (m_Mask_B >> 1)) | m_Rot1_B;
					out_B = 0x00000001L;
				}
				else
				{
					m_LFSR_B = (m_LFSR_B >> 1) & m_Rot0_B;
					out_B = 0;
				}
			}
			else
			{
				m_LFSR_A = (m_LFSR_A >> 1) & m_Rot0_A;

				if (0L != (m_LFSR_C & 0x00000001L))
				{
					m_LFSR_C = (m_LFSR_C ^ (m_Mask_C >> 1)) | m_Rot1_C;
					out_C = 0x00000001L;
				}
				else
				{
					m_LFSR_C = (m_LFSR_C >> 1) & m_Rot0_C;
					out_C = 0;
				}
			}

			// Add this bit to the totalChar...
			destChar = (char) ((destChar << 1) | (out_B ^ out_C));
		}

		return (char) (source ^ destChar);
	}

	public String transformString(String aKey, String source)
	{
		if (source != null)
		{
			StringBuffer buf = new StringBuffer();
			// The registers are seeded from aKey before the first character. A null source returns
			// an empty string without touching the registers.
			setKey(aKey);
			for (int i = 0; i < source.length(); i++)
			{
				buf.append(transformChar(source.charAt(i)));
			}
			return buf.toString();
		}
		return "";
	}

	public String transformStringToHex(String key, String source)
	{
		StringBuffer buf = new StringBuffer();
		setKey(key);
		for (int i = 0; i < source.length(); i++)
		{
			buf.append(transformChar(source.charAt(i)));
		}
		StringBuffer target = new StringBuffer();
		String tmp = "";
		for (int i = 0; i < buf.length(); i++)
		{
			// Each transformed character becomes upper-case hex padded to two digits, so 0x0A
			// gives "0A". A character above 0xFF yields more than two digits.
			tmp = Integer.toHexString(buf.charAt(i));
			tmp = tmp.toUpperCase();
			if (tmp.length() == 1)
				tmp = "0" + tmp;
			target.append(tmp);
		}
		return target.toString();
	}

	public String transformStringFromHex(String key, String source)
	{
		if (source != null)
		{
			StringBuffer buf = new StringBuffer();
			// Reads the input two hex digits at a time, so an odd trailing digit is dropped: "4A7"
			// gives one character, 0x4A.
			for (int i = 0; i < source.length() / 2; i++)
			{
				String c = source.substring(i * 2, i * 2 + 2);
				char a = (char) Integer.valueOf(c, 16).intValue();
				buf.append(a);
			}
			StringBuffer target = new StringBuffer();
			setKey(key);
			for (int i = 0; i < buf.length(); i++)
			{
				target.append(buf.charAt(i));
			}
			return target.toString();
		}
		return "";
	}

	/**
	 * @param aChar
	 *            Symbol in plaintext
	 * 
	 * @return Symbol in crypto, using only register A
	 */
	public char weakTransformChar(char aChar)
	{
		// Clock register A 8 times (one per bit)
		char totalChar = 0;

		// Continues from the current state of A without reseeding, so its output depends on every
		// earlier call.
		for (int charCounter = 0; charCounter < 8; charCounter++)
		{
			long lowBitA;

			if (0 != (m_LFSR_A & 0x00000001L))
			{
				m_LFSR_A = (m_LFSR_A ^ (m_Mask_A >> 1)) | m_Rot1_A;
				lowBitA = 0x00000001L;
			}
			else
			{
				m_LFSR_A = (m_LFSR_A >> 1) & m_Rot0_A;
				lowBitA = 0;
			}

			// Add this bit to the totalChar...
			totalChar = (char) ((totalChar << 1) | lowBitA);
		}

		return (char) (aChar ^ totalChar);
	}
}
