package melvotra.gui;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Stack;

import melvotra.util.Events;
import melvotra.util.IEventObserver;

/** The Mediator class handles various {@link Events}. */
public abstract class Mediator
{
	/** The event manager for this Mediator */
	private transient Events d_events = new Events();
	
	/** If set, statements for event processing will be printed */
	private boolean d_printDebugStatements = System.getProperty("debug") != null;
	
	/** Used to determine which listener is responding to events if we're in debug mode */
	private static final Stack<ListenerResponse> s_eventResponses = new Stack<>();
	
	/**
	 * The US locale keeps the decimal separator as '.' whatever the default locale is.
	 */
	private static final DecimalFormat s_timeFormat = (DecimalFormat)DecimalFormat.getInstance(Locale.US);
	
	static
	{
		// Four decimals, e.g. 0.00123456 s prints as "0.0012".
		s_timeFormat.applyPattern("0.0000");
	}
	
	/** Replaces the event manager for this system */
	protected void setEvents(Events events)
	{
		d_events = events;
	}
	
	/** Sets whether or not to print debug statements */
	public void setDebugPrintingEnabled(boolean set)
	{
		d_printDebugStatements = set;
	}
	
	/** @return The Event manager for this system */
	public Events getEvents()
	{
		return d_events;
	}
	
	/** @return {@code true} if and only if resuming the event hub will trigger an {@code added/removed/changed} event */
	public boolean willFireOnResume()
	{
		return d_events.willFireOnResume();
	}
	
	/** Pause events from being published. This does not stop the listening state */
	public void pauseUpdates()
	{
		pauseUpdates(true);
	}
	
	/** Pause events from being published. This does not stop the listening state */
	public void pauseUpdates(boolean enableListening)
	{
		d_events.pause(enableListening);
	}
	
	/** @return {@code true} if updates are being listened to at this time */
	public boolean isListening()
	{
		return d_events.isListening();
	}
	
	/** Resume notifications and enable listening once more. Will cause one notification if an event was received while paused. Does nothing if
	 *  paused, unless an event was received and ignored in which case this will immediately send that event */
	public boolean resumeUpdates()
	{
		return d_events.resume();
	}
	
	//---- Debugging methods.
	
	/** Used to track which listener is responding to stacked events so that we may debug what is occurring */
	private static class ListenerResponse
	{
		protected long d_timeStarted;
		
		protected final IEventObserver d_listener;
		
		public ListenerResponse(IEventObserver listener)
		{
			d_listener = listener;
		}
		
		public void startResponse()
		{
			d_timeStarted = System.nanoTime();
			debugPrintEvents(d_listener.getClass().getSimpleName());
		}
		
		public void endResponse()
		{
			long timeEnded = System.nanoTime();
			// Nanoseconds to seconds: 2,500,000 ns gives 0.0025.
			double timeElapsed = (timeEnded-d_timeStarted) * 1e-9;
			debugPrintElapsedTimeForEvents(d_listener.getClass().getSimpleName(), timeElapsed);
		}
	}
	
	public static void debugResponseStarted(IEventObserver listener)
	{
		// These static helpers check the system property, not d_printDebugStatements, so
		// setDebugPrintingEnabled does not affect them.
		if(System.getProperty("debug") == null)
			return;
		
		// add this response to the stack
		ListenerResponse li = new ListenerResponse(listener);
		// The stack is shared by all Mediators. Every started response must be ended, innermost
		// first.
		s_eventResponses.push(li);
		
		// start this response
		li.startResponse();
	}
	
	public static void debugResponseEnded()
	{
		if(System.getProperty("debug") == null)
			return;
		
		// With assertions off, an end without a start makes pop throw EmptyStackException.
		assert(!s_eventResponses.isEmpty());
		
		// pop this response off the stack
		ListenerResponse li = s_eventResponses.pop();
		
		// end this response
		li.endResponse();
	}
	
	public static void debugPrintEvents(String source)
	{
		if(System.getProperty("debug") == null)
			return;
		
		System.out.println("----"+source+" Responding to event...");
		System.out.flush();
	}
	
	public static void debugPrintElapsedTimeForEvents(String source, double time)
	{
		if(System.getProperty("debug") == null)
			return;
		
		String stime = s_timeFormat.format(time);
		System.out.println("----"+source+" Response to event took "+stime+" sec.");
		System.out.flush();
	}
}
