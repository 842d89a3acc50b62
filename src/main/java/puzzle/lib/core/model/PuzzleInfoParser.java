package puzzle.lib.core.model;

import android.graphics.Color;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import appbase.lib.res.data.SharedData;
import collage.puzzle.layout.model.PieceBounds;
import collage.puzzle.layout.model.PuzzleImage;
import collage.puzzle.layout.model.PuzzlePiece;

/**
 * Reads a template's PuzzleInfo.xml:
 *
 * <pre>
 * &lt;puzzle width="612" height="612" layoutType="1" backgroundColor="#FFFFFF" background="bg.png"&gt;
 *   &lt;piece shape="shape_0.png" targetShape="" background="" color="#00000000" saturation="-1"
 *          mirrorHorizontal="false" mirrorVertical="false"&gt;
 *     &lt;bounds x="0" y="0" width="306" height="612"/&gt;       (first: no inner border)
 *     &lt;bounds x="6" y="6" width="294" height="600"/&gt;       (optional: full inner border)
 *     &lt;backgroundBounds x="0" y="0" width="306" height="612"/&gt;  (optional)
 *   &lt;/piece&gt;
 *   &lt;image background="frame.png" shape="" color="#00000000" mirror="false"&gt;
 *     &lt;bounds x="0" y="0" width="612" height="612"/&gt;
 *   &lt;/image&gt;
 *   &lt;text content="..."/&gt;
 * &lt;/puzzle&gt;
 * </pre>
 *
 * Attributes left out take their defaults (empty names, colour 0, saturation -1, no mirror). A file
 * that is not well-formed XML gives null. A file that is read but does not describe a usable
 * template (root is not "puzzle", size not above 0, no piece, a piece or image without bounds, a
 * bounds without positive size, a number or colour that does not parse) gives a SharedData marked
 * invalid. The stream is closed.
 */
public class PuzzleInfoParser {

	public static SharedData parse(InputStream in) {
		SharedData data = new SharedData();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			PuzzlePiece piece = null;
			PuzzleImage image = null;
			boolean root = false;
			int depth = 0;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// depth counts open elements, so a file that ends inside one is rejected below.
				if (event == XmlPullParser.START_TAG) {
					depth++;
					String tag = parser.getName();
					if (!root) {
						root = true;
						// Only the first element is checked; a wrong root stops reading at once.
						if (!"puzzle".equals(tag)) {
							data.setInvalid(true);
							return data;
						}
						data.setSize(intAttr(parser, "width", 0), intAttr(parser, "height", 0));
						data.setLayoutType(intAttr(parser, "layoutType", 0));
						data.setBackgroundColor(colorAttr(parser, "backgroundColor", Color.WHITE));
						data.setBackgroundName(attr(parser, "background"));
					} else if ("piece".equals(tag)) {
						piece = new PuzzlePiece();
						piece.setShape(attr(parser, "shape"));
						piece.setTargetShape(attr(parser, "targetShape"));
						piece.setBackgroundName(attr(parser, "background"));
						piece.setColor(colorAttr(parser, "color", 0));
						piece.setSaturation(floatAttr(parser, "saturation", -1f));
						piece.setMirror(boolAttr(parser, "mirrorHorizontal"), boolAttr(parser, "mirrorVertical"));
						data.getPieces().add(piece);
					} else if ("image".equals(tag)) {
						image = new PuzzleImage();
						image.setShape(attr(parser, "shape"));
						image.setBackgroundName(attr(parser, "background"));
						image.setColor(colorAttr(parser, "color", 0));
						image.setMirror(boolAttr(parser, "mirror"));
						data.getImages().add(image);
					} else if ("bounds".equals(tag)) {
						PieceBounds bounds = boundsAttr(parser);
						// Bounds go to the piece or image that is open; bounds outside both are
						// dropped.
						if (piece != null) {
							piece.getBounds().add(bounds);
						} else if (image != null) {
							image.getBounds().add(bounds);
						}
					} else if ("backgroundBounds".equals(tag) && piece != null) {
						piece.setBackgroundBounds(boundsAttr(parser));
					} else if ("text".equals(tag)) {
						data.getTexts().add(attr(parser, "content"));
					}
				} else if (event == XmlPullParser.END_TAG) {
					depth--;
					// Clearing at the end tag keeps later bounds from attaching to a finished
					// piece or image.
					if ("piece".equals(parser.getName())) {
						piece = null;
					} else if ("image".equals(parser.getName())) {
						image = null;
					}
				}
				event = parser.next();
			}
			// the file ended inside an element
			if (depth != 0) {
				return null;
			}
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// a number or colour that does not parse
			data.setInvalid(true);
			return data;
		} finally {
			// Runs on every return, including the early ones, so the stream is always closed.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		data.setInvalid(!isUsable(data));
		return data;
	}

	private static boolean isUsable(SharedData data) {
		if (data.getWidth() <= 0 || data.getHeight() <= 0 || data.getPieces().isEmpty()) {
			return false;
		}
		for (PuzzlePiece piece : data.getPieces()) {
			if (piece.getBounds().isEmpty()) {
				return false;
			}
		}
		// Images are optional, but each one present needs bounds.
		for (PuzzleImage image : data.getImages()) {
			if (image.getBounds().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private static PieceBounds boundsAttr(XmlPullParser parser) {
		PieceBounds bounds = new PieceBounds(intAttr(parser, "x", 0), intAttr(parser, "y", 0),
				intAttr(parser, "width", 0), intAttr(parser, "height", 0));
		if (bounds.width <= 0 || bounds.height <= 0) {
			throw new IllegalArgumentException("bounds without size");
		}
		return bounds;
	}

	private static String attr(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		// A missing attribute becomes an empty string, and values are trimmed. The number, colour
		// and flag readers build on this.
		return value == null ? "" : value.trim();
	}

	private static int intAttr(XmlPullParser parser, String name, int def) {
		String value = attr(parser, name);
		// Only a missing or blank attribute takes the default; "abc" throws.
		return value.length() == 0 ? def : Integer.parseInt(value);
	}

	private static float floatAttr(XmlPullParser parser, String name, float def) {
		String value = attr(parser, name);
		return value.length() == 0 ? def : Float.parseFloat(value);
	}

	private static boolean boolAttr(XmlPullParser parser, String name) {
		// Only "true", in any case, is true; anything else, including a missing attribute, is
		// false.
		return "true".equalsIgnoreCase(attr(parser, name));
	}

	private static int colorAttr(XmlPullParser parser, String name, int def) {
		String value = attr(parser, name);
		return value.length() == 0 ? def : Color.parseColor(value);
	}
}
