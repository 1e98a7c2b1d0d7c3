package melvotra.gui;

import java.util.function.Predicate;

/**
 * A component whose enabled state is its own setting combined with a filter
 * ({@link TeciComponentProxy}).
 */
public interface ITeciComponent extends Modifiable
{
	void setEnabledFilter(Predicate<ITeciComponent> filter);

	Predicate<ITeciComponent> getEnabledFilter();

	/** Brings the component's shown enabled state up to date. */
	void updateEnabled();
}
