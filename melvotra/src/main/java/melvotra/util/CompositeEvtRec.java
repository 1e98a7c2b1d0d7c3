/*
 * Presents several event records as one. The yes/no queries ask each channel in order and stop at
 * the first yes. The added, removed and changed-object sets are union views built on each call.
 * Each view fetches a channel's set the first time it needs it and keeps it, so one view reads
 * each channel only once. filter builds a new composite from each channel's filtered record.
 */
package melvotra.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Event record combining multiple event channels.
 */
public class CompositeEvtRec<ObjT> extends AEventRec<ObjT> {
	private final List<? extends IEventRecord<? extends ObjT>> d_channels;
	private Set<Object> d_cachedChanges;

	public CompositeEvtRec(Collection<? extends IEventRecord<? extends ObjT>> channels) {
		// A List argument is kept as given, so later changes to it show through; any other
		// collection is copied.
		d_channels = channels instanceof List ? (List<? extends IEventRecord<? extends ObjT>>) channels : new ArrayList<>(channels);
	}

	public IEventRecord<ObjT> filter(Predicate<? super ObjT> filter) {
		// Filters known to pass or reject everything skip building per-channel filters.
		if (Predicates.alwaysTrue(filter)) return this;
		if (Predicates.alwaysFalse(filter)) return EmptyEventRec.INSTANCE;

		List<IEventRecord<? extends ObjT>> newChannels = new ArrayList<>(d_channels.size());
		for (IEventRecord<? extends ObjT> rec: d_channels) {
			newChannels.add(rec.filter(filter));
		}
		return new CompositeEvtRec<ObjT>(newChannels);
	}
	public boolean isModified() {
		for (IEventRecord<? extends ObjT> rec: d_channels) {
			if (rec.isModified()) return true;
		}
		return false;
	}
	/**
	 * Each call returns a new view with an empty cache, so a later call fetches the channel sets
	 * anew.
	 */
	public Set<ObjT> getAddedObjs() {
		return new CompAddSet();
	}
	@Override
	public Set<ObjT> getRemovedObjs() {
		return new CompRemoveSet();
	}
	@Override
	public Set<Object> getChanges() {
		// The union of change keys is built on the first call and reused afterwards, ordered by
		// channel with duplicates merged.
		if (d_cachedChanges == null) {
			d_cachedChanges = new LinkedHashSet<>();
			for (IEventRecord rec: d_channels) {
				d_cachedChanges.addAll(rec.getChanges());
			}
		}
		return d_cachedChanges;
	}
	public Set<ObjT> getChangedObjs(Object ... changes) {
		return new CompChangedObjsSet(changes);
	}
	public Set<ObjT> getChangedObjs(Predicate<Object> changeFilter) {
		return new CompChangedObjsSet2(changeFilter);
	}
	public boolean isChanged(Object obj) {
		for (IEventRecord<? extends ObjT> channel: d_channels) {
			if (channel.isChanged(obj)) return true;
		}
		return false;
	}
	public boolean isChanged(Object obj, Object change) {
		for (IEventRecord<? extends ObjT> channel: d_channels) {
			if (channel.isChanged(obj, change)) return true;
		}
		return false;
	}
	public boolean containsChange(Object change) {
		for (IEventRecord<? extends ObjT> channel: d_channels) {
			if (channel.containsChange(change)) return true;
		}
		return false;
	}
	/**
	 * Only the first channel reporting obj as changed adds its changes; later channels are not
	 * asked.
	 */
	public void getChanges(Object obj, Collection<Object> changes) {
		for (IEventRecord<? extends ObjT> channel: d_channels) {
			if (channel.isChanged(obj)) {
				channel.getChanges(obj, changes);
				return;
			}
		}
	}

	/**
	 * Union view over one set per channel; it holds no element copies, only the channel sets it
	 * has fetched.
	 */
	private abstract class CompositeSet<E> extends AbstractSet<E> {
		/**
		 * Keyed by channel identity, so two equal channels still get separate cached sets.
		 */
		private final Map<IEventRecord<? extends ObjT>, Set<? extends E>> d_cachedSets = new IdentityHashMap<>();

		public CompositeSet() {
			super();
		}

		protected abstract Set<? extends E> getSet(IEventRecord<? extends ObjT> channel);

		protected Set<? extends E> getCachedSet(IEventRecord<? extends ObjT> channel) {
			Set<? extends E> set = d_cachedSets.get(channel);
			if (set == null) {
				set = getSet(channel);
				d_cachedSets.put(channel, set);
			}

			return set;
		}


		public java.util.Iterator<E> iterator() {
			List<Set<? extends E>> sets = new ArrayList<>(d_channels.size());
			for (IEventRecord<? extends ObjT> channel: d_channels) {
				sets.add(getCachedSet(channel));
			}

			return new CompositeIterator<E>(sets);
		}

		/**
		 * Sizes are summed, so an object present in two channels counts twice, matching the
		 * iterator, which also yields it once per channel.
		 */
		public int size() {
			int size = 0;
			for (IEventRecord<? extends ObjT> channel: d_channels) {
				size += getCachedSet(channel).size();
			}
			return size;
		}

		@Override
		public boolean contains(Object o) {
			for (IEventRecord<? extends ObjT> channel: d_channels) {
				if (getCachedSet(channel).contains(o)) return true;
			}
			return false;
		}

		@Override
		public boolean isEmpty() {
			for (IEventRecord<? extends ObjT> channel: d_channels) {
				if (!getCachedSet(channel).isEmpty()) return false;
			}
			return true;
		}
	}

	private class CompAddSet extends CompositeSet<ObjT> {

		protected Set<? extends ObjT> getSet(IEventRecord<? extends ObjT> channel) {
			return channel.getAddedObjs();
		}

	}
	private class CompRemoveSet extends CompositeSet<ObjT> {

		protected Set<? extends ObjT> getSet(IEventRecord<? extends ObjT> channel) {
			return channel.getRemovedObjs();
		}
	}
	/**
	 * Passes the same change keys to every channel.
	 */
	private class CompChangedObjsSet extends CompositeSet<ObjT> {
		private final Object[] d_changes;

		public CompChangedObjsSet(Object[] changes) {
			super();
			d_changes = changes;
		}

		protected Set<? extends ObjT> getSet(IEventRecord<? extends ObjT> channel) {
			return channel.getChangedObjs(d_changes);
		}
	}
	private class CompChangedObjsSet2 extends CompositeSet<ObjT> {
		private final Predicate<Object> d_filter;

		public CompChangedObjsSet2(Predicate<Object> filter) {
			super();
			d_filter = filter;
		}

		protected Set<? extends ObjT> getSet(IEventRecord<? extends ObjT> channel) {
			return channel.getChangedObjs(d_filter);
		}
	}
}
