package appbase.lib.res.data;

/** A fragment template as its PuzzleInfo.xml describes it. */
public class SharedData {
}
