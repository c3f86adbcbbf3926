/*
 * Produces the strings that stand for blob values in the sample SQL: entry turns marked-up text
 * into control characters and encrypts it, png draws one shape as an uncompressed RGB image and
 * deflates it into a hand-built PNG, and wav writes a short sine tone as a mono PCM file. Every
 * result passes through SampleData.blob.
 */
package vn.com.welvorio.picture;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import vn.com.welvorio.welvorio_ipack.SampleData;

/**
 * Encoders of data/picture-eng-vie.sql. PICENTRY: an entry in the tagged format, '|' standing for
 * the record separator (char 1) and '^' for the highlight mark (char 2), encrypted with the app's
 * own Util.encrypt. PICPNG: "shape #rrggbb" (circle, square or triangle) as a 48x36 PNG, the
 * shape in that colour on white. PICWAV: a tone of the given pitch, 0.1 s of 8 kHz 8-bit WAV.
 */
public class PictureData {

	public static String entry(String text) {
		// The marks become chars 1 and 2 before UTF-8 encoding, which encodes each of them as a
		// single byte.
		String raw = text.replace('|', (char) 1).replace('^', (char) 2);
		return SampleData.blob(Util.encrypt(raw.getBytes(StandardCharsets.UTF_8)));
	}

	public static String png(String spec) {
		String[] p = spec.split(" ");
		// The colour must follow a '#', which substring(1) drops, so "#ff8000" gives 0xFF8000; a
		// spec with no space throws ArrayIndexOutOfBoundsException.
		int rgb = Integer.parseInt(p[1].substring(1), 16);
		int w = 48, h = 36;
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			// Each PNG scanline starts with its filter type, here 0 (none), so a row is 1 + 48 * 3
			// = 145 bytes.
			rows.write(0);
			for (int x = 0; x < w; x++) {
				boolean in;
				// Circle: radius 15 around (24, 18). Triangle: apex at row 4, half-width (y - 4) /
				// 2 + 1, so 15 at row 32. Any other name draws the 30x30 square.
				if (p[0].equals("circle")) {
					in = (x - 24) * (x - 24) + (y - 18) * (y - 18) <= 15 * 15;
				} else if (p[0].equals("triangle")) {
					in = y >= 4 && y <= 32 && Math.abs(x - 24) <= (y - 4) / 2 + 1;
				} else {
					in = x >= 9 && x < 39 && y >= 3 && y < 33;
				}
				int c = in ? rgb : 0xFFFFFF;
				// write keeps only the low 8 bits, so 0xFF8000 is written as 0xFF, 0x80, 0x00.
				rows.write(c >> 16);
				rows.write(c >> 8);
				rows.write(c);
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream i = new DataOutputStream(ihdr);
			i.writeInt(w);
			i.writeInt(h);
			// Bit depth 8, colour type 2 (RGB); compression, filter and interlace methods all 0.
			i.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(d, "IHDR", ihdr.toByteArray());
			Deflater def = new Deflater();
			def.setInput(rows.toByteArray());
			def.finish();
			// The raw rows are 36 * 145 = 5220 bytes, far below this buffer, so one deflate call
			// returns the whole stream.
			byte[] buf = new byte[65536];
			int n = def.deflate(buf);
			byte[] z = new byte[n];
			System.arraycopy(buf, 0, z, 0, n);
			chunk(d, "IDAT", z);
			chunk(d, "IEND", new byte[0]);
			return SampleData.blob(out.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		// Layout of a PNG chunk: big-endian length, type, data, then a CRC over type and data
		// only.
		d.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	public static String wav(String pitch) {
		// 800 samples at 8000 Hz make 0.1 s; with one 8-bit channel the data size in bytes equals
		// n.
		int rate = 8000, n = 800;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			DataOutputStream d = new DataOutputStream(out);
			d.writeBytes("RIFF");
			// WAV fields are little-endian while DataOutputStream writes big-endian, hence
			// reverseBytes. 36 + n counts everything after this field: "WAVE", the 24-byte fmt
			// chunk, the 8-byte data header and n bytes.
			d.writeInt(Integer.reverseBytes(36 + n));
			d.writeBytes("WAVEfmt ");
			d.writeInt(Integer.reverseBytes(16));
			// Format 1 (PCM), then 1 channel.
			d.writeShort(Short.reverseBytes((short) 1));
			d.writeShort(Short.reverseBytes((short) 1));
			d.writeInt(Integer.reverseBytes(rate));
			// Byte rate equals the sample rate, because each sample is one byte.
			d.writeInt(Integer.reverseBytes(rate));
			// Block align 1, then 8 bits per sample.
			d.writeShort(Short.reverseBytes((short) 1));
			d.writeShort(Short.reverseBytes((short) 8));
			d.writeBytes("data");
			d.writeInt(Integer.reverseBytes(n));
			for (int k = 0; k < n; k++) {
				// 8-bit PCM is unsigned and centred on 128; an amplitude of 60 keeps samples
				// within 68..188. The pitch is parsed again for every sample, and text that is not
				// a number throws NumberFormatException.
				d.write((int) (128 + 60 * Math.sin(2 * Math.PI * Integer.parseInt(pitch) * k / rate)));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return SampleData.blob(out.toByteArray());
	}
}
