package appbase.lib.res.data;

import org.obvivex.lib.io.FileLocation;

import java.util.ArrayList;
import java.util.List;

import collage.puzzle.layout.model.PuzzleImage;
import collage.puzzle.layout.model.PuzzlePiece;

/**
 * A fragment template as its PuzzleInfo.xml describes it: size, layout type, background, the photo
 * pieces, the image slots and the texts, plus where its files are (root folder and location).
 */
public class SharedData {
	private int width;
	private int height;
	private int layoutType;
	/**
	 * Opaque white until the template file sets a colour.
	 */
	private int backgroundColor = 0xFFFFFFFF;
	private String backgroundName = "";
	/**
	 * The three lists are handed out live by their getters, so the reader fills them in place and
	 * callers see later changes.
	 */
	private final List<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>();
	private final List<PuzzleImage> images = new ArrayList<PuzzleImage>();
	private final List<String> texts = new ArrayList<String>();
	private String rootPath = "";
	/**
	 * Null until setFileLocation is called.
	 */
	private FileLocation location;
	/**
	 * False unless the reader marks the file unusable.
	 */
	private boolean invalid;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBackgroundName() {
		return backgroundName;
	}

	public void setBackgroundName(String backgroundName) {
		this.backgroundName = backgroundName;
	}

	public List<PuzzlePiece> getPieces() {
		return pieces;
	}

	public List<PuzzleImage> getImages() {
		return images;
	}

	public List<String> getTexts() {
		return texts;
	}

	/** The template's folder; file names of the template are appended to it as they are. */
	public String getFolder() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public FileLocation getLocation() {
		return location;
	}

	public void setFileLocation(FileLocation location) {
		this.location = location;
	}

	/** True when the file was read but does not describe a usable template. */
	public boolean isInvalid() {
		return invalid;
	}

	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}
}
