package melvotra.util;

import java.util.Iterator;

/** An iterator over the accepted elements of another, counting the elements it skipped so far. */
public interface IFilteredIterator<T> extends Iterator<T> {
	int getSkippedCount();
}
