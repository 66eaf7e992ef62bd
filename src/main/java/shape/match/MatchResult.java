/*
 * Holds the features and score of one comparison between a stroke and a template. Results are
 * ordered by grayCount alone, and StrokeMatcher uses that order to pick its best match.
 */
package shape.match;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@SuppressFBWarnings({"EQ_COMPARETO_USE_OBJECT_EQUALS", "UUF_UNUSED_FIELD", "URF_UNREAD_FIELD"})
public class MatchResult implements Comparable {
    public enum Side {LEFT, TOP, RIGHT, BOTTOM}

    public int grayCount;
    public int angle;
    public float score;
    public float overlapRatio;
    public float emptyRatio;

    public float averageScore;
    public float offset;
    public int leftCount;
    public int topCount;
    public int rightCount;
    public int bottomCount;
    public float pathLength;

    // Two results with equal grayCount compare as 0 even when every other field differs. An
    // argument that is not a MatchResult throws ClassCastException.
    @Override
    public int compareTo(Object inputObj) {
        MatchResult inputMN = (MatchResult) inputObj;
        if (inputMN.grayCount > this.grayCount) {
            return -1;
        }

        if (inputMN.grayCount < this.grayCount) {
            return 1;
        }
        return 0;
    }
}
