package text.boundary;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/** Word boundaries: a run of punctuation counts as one unit, white space is skipped, ends stay put. */
public class WordBoundaryFinderTest {
    // 0: Hello  5: ,  7: world  12: !!  15: foo  18: end
    private final WordBoundaryFinder finder = new WordBoundaryFinder(Locale.US, "Hello, world!! foo");

    @Test
    public void precedingBoundary() {
        assertEquals(7, finder.getPrecedingBoundary(9));   // inside "world": its start
        assertEquals(12, finder.getPrecedingBoundary(14)); // after "!!": start of the run
        assertEquals(0, finder.getPrecedingBoundary(7));   // after ", ": start of "Hello"
        assertEquals(0, finder.getPrecedingBoundary(0));   // nothing before: the offset itself
    }

    @Test
    public void followingBoundary() {
        assertEquals(5, finder.getFollowingBoundary(1));   // inside "Hello": its end
        assertEquals(14, finder.getFollowingBoundary(12)); // at "!!": end of the run
        assertEquals(18, finder.getFollowingBoundary(14)); // before " foo": end of "foo"
        assertEquals(18, finder.getFollowingBoundary(18)); // nothing after: the offset itself
    }
}
