/*
 * Tests PuzzleInfoParser.parse on XML held in strings and on the templates shipped in the app's
 * assets. The first test reads a full puzzle and checks its size, background colour, piece bounds
 * and mirror flags, and the defaults a bare piece gets. The second lists templates that must come
 * back marked invalid, plus truncated XML that must give null. The last opens PuzzleInfo.xml in
 * each template folder under each group folder of fragment, and requires each to be valid with at
 * least one image.
 */
package puzzle.lib.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import appbase.lib.res.data.SharedData;
import collage.puzzle.layout.model.PuzzlePiece;

@RunWith(RobolectricTestRunner.class)
public class PuzzleInfoParserTest {

	private static SharedData parse(String xml) {
		// getBytes uses the platform's default charset; the test XML is plain ASCII, so the usual
		// defaults give the same bytes.
		return PuzzleInfoParser.parse(new ByteArrayInputStream(xml.getBytes()));
	}

	/**
	 * A minimal valid piece, one 10 x 10 bounds at the origin, reused wherever a test only needs
	 * the puzzle to have a piece.
	 */
	private static final String PIECE = "<piece><bounds x=\"0\" y=\"0\" width=\"10\" height=\"10\"/></piece>";

	@Test
	public void readsPiecesWithTheirDefaultsAndImages() {
		SharedData data = parse("<puzzle width=\"612\" height=\"300\" backgroundColor=\"#FF0000\">"
				+ "<piece shape=\"poly:0,0;1,0;0,1\" mirrorVertical=\"true\"><bounds x=\"1\" y=\"2\" width=\"3\" height=\"4\"/>"
				+ "<bounds x=\"2\" y=\"3\" width=\"1\" height=\"2\"/></piece>"
				+ PIECE + "<image mirror=\"true\"><bounds x=\"0\" y=\"0\" width=\"5\" height=\"5\"/></image></puzzle>");
		assertFalse(data.isInvalid());
		assertEquals(612, data.getWidth());
		// #FF0000 has no alpha digits and is read as opaque red, 0xFFFF0000.
		assertEquals(0xFFFF0000, data.getBackgroundColor());
		PuzzlePiece first = data.getPieces().get(0);
		// The first piece has two bounds elements, and both must be kept.
		assertEquals(2, first.getBounds().size());
		assertTrue(first.isMirrorVertical());
		assertFalse(first.isMirrorHorizontal());
		PuzzlePiece second = data.getPieces().get(1);
		// The bare PIECE sets no shape or saturation, so it must get an empty shape and saturation
		// -1.
		assertEquals("", second.getShape());
		assertEquals(-1f, second.getSaturation(), 0f);
		assertEquals("", data.getBackgroundName());
		assertTrue(data.getImages().get(0).isMirror());
	}

	@Test
	public void unusableTemplatesAreMarkedInvalidAndBrokenXmlGivesNull() {
		// The root tag is never closed, so the parser must give null rather than an invalid
		// result.
		assertNull(parse("<puzzle width=\"612\" height=\"612\">" + PIECE));
		// Each of these parses but must be flagged invalid: no pieces, zero width, a root other
		// than puzzle, a piece without bounds, bounds of zero width, a width that is not a number,
		// a colour value it cannot read, and an image without bounds.
		assertTrue(parse("<puzzle width=\"612\" height=\"612\"></puzzle>").isInvalid());
		assertTrue(parse("<puzzle width=\"0\" height=\"612\">" + PIECE + "</puzzle>").isInvalid());
		assertTrue(parse("<layout width=\"612\" height=\"612\">" + PIECE + "</layout>").isInvalid());
		assertTrue(parse("<puzzle width=\"612\" height=\"612\"><piece/></puzzle>").isInvalid());
		assertTrue(parse("<puzzle width=\"612\" height=\"612\"><piece><bounds x=\"0\" y=\"0\" width=\"0\" height=\"9\"/></piece></puzzle>").isInvalid());
		assertTrue(parse("<puzzle width=\"wide\" height=\"612\">" + PIECE + "</puzzle>").isInvalid());
		assertTrue(parse("<puzzle width=\"612\" height=\"612\"><piece color=\"pink\"><bounds x=\"0\" y=\"0\" width=\"9\" height=\"9\"/></piece></puzzle>").isInvalid());
		assertTrue(parse("<puzzle width=\"612\" height=\"612\">" + PIECE + "<image/></puzzle>").isInvalid());
	}

	private static java.util.Set<String> folders(Context context, String path) throws IOException {
		java.util.Set<String> names = new java.util.TreeSet<String>();
		for (String entry : context.getAssets().list(path)) {
			// Only the text before any slash is kept, and the TreeSet drops repeats and sorts, so
			// each folder is visited once, in name order.
			names.add(entry.split("/")[0]);
		}
		return names;
	}

	@Test
	public void everyShippedTemplateIsValid() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		int count = 0;
		for (String group : folders(context, "fragment")) {
			for (String template : folders(context, "fragment/" + group)) {
				// Each template folder must hold a PuzzleInfo.xml; if one is missing, open throws
				// an IOException and the test fails.
				InputStream in = context.getAssets().open("fragment/" + group + "/" + template + "/PuzzleInfo.xml");
				SharedData data = PuzzleInfoParser.parse(in);
				assertFalse(group + "/" + template, data.isInvalid());
				assertTrue(data.getImages().size() > 0);
				count++;
			}
		}
		// At least 11 templates must be found, so an empty or unreadable asset folder cannot pass
		// with zero loop passes.
		assertTrue(count >= 11);
	}
}
