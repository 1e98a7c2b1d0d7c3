/*
 * Holds the editable settings of one control (action, input kind, sinks, source detectors or
 * measurer, logic, deadband, delay and trip time) in public fields that the setters change.
 * formatMessage renders those fields as a localized HTML sentence, and in editable mode each
 * variable part becomes a link. validateData checks the fields before use. save builds a chain of
 * signal controls from the fields and returns its output pin. load reads such a chain back from a
 * sink's input pin into the fields, and anything it cannot recognize becomes INPUT_CUSTOM.
 */
package eltabex.gui.controls;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import melvotra.Intl;
import eltabex.EltaBex;
import eltabex.domain.INamed;
import eltabex.domain.controls.ADblCompareOp;
import eltabex.domain.controls.AIntCompareOp;
import eltabex.domain.controls.ALogicOp;
import eltabex.domain.controls.AndOp;
import eltabex.domain.controls.CustomCtrl;
import eltabex.domain.controls.DblGreaterThanOp;
import eltabex.domain.controls.DeadbandCtrl;
import eltabex.domain.controls.IControl;
import eltabex.domain.controls.IntEqualOp;
import eltabex.domain.controls.IntGreaterThanOp;
import eltabex.domain.controls.IntLessThanOp;
import eltabex.domain.controls.LatchCtrl;
import eltabex.domain.controls.NotOp;
import eltabex.domain.controls.OrOp;
import eltabex.domain.controls.SumOp;
import eltabex.domain.controls.TimeDelayCtrl;
import eltabex.domain.devices.IDevice;
import eltabex.domain.devices.IFreezable;
import eltabex.domain.devices.TripFlags;
import eltabex.domain.devices.detectors.Timer;
import eltabex.domain.devices.measurers.Clock;
import eltabex.domain.signals.IDoubleOutPin;
import eltabex.domain.signals.IInPin;
import eltabex.domain.signals.IIntegerOutPin;
import eltabex.domain.signals.ILogicOutPin;
import eltabex.domain.signals.IOutPin;
import eltabex.domain.signals.ISignalSink;
import eltabex.domain.signals.ISignalSource;

import melvotra.gui.Utils;
import melvotra.units.UnitDouble;
import melvotra.util.Global;

public class ControlDesc
{
/**
 * Action codes. save builds a network only for ACTIVATE and DEACTIVATE. MULTIPLE is set by load
 * for a clock-fed custom control with several trip values and for a deadband control.
 */
public static final int ACTION_ACTIVATE = 0;
public static final int ACTION_DEACTIVATE = 1;
public static final int ACTION_MULTIPLE = 2;

/**
 * Input codes. They pick the branch taken in formatMessage, validateData, save and load.
 */
public static final int INPUT_TIME = 0;
public static final int INPUT_DEVICE = 1;
public static final int INPUT_DEADBAND = 2;
public static final int INPUT_CUSTOM = 3;

/**
 * Logic codes apply only when more than one source detector is selected. GE, LE and EQ compare the
 * count of active detectors with d_n.
 */
public static final int LOGIC_OR = 0;
public static final int LOGIC_AND = 1;
public static final int LOGIC_GE = 2;
public static final int LOGIC_LE = 3;
public static final int LOGIC_EQ = 4;

/**
 * Shown instead of a time when d_t is null, meaning the trip time is the start of the run.
 */
public static final String TBEGIN = Intl.intl("TBEGIN");

/**
 * Chooses the template set: ACTIVATE wording or FREEZE wording. getSinkType picks one from the
 * sink objects.
 */
public static enum SinkType
	{
	ACTIVATE(ControlDesc.activate()),
	FREEZE(ControlDesc.freeze());

	public final Strings strings;

	SinkType(Strings strings)
		{
		this.strings = strings;
		}
	}

/**
 * Link targets passed to format. In editable mode a placeholder numbered i becomes an anchor whose
 * href is argument i and whose text is argument i+1 or literal text.
 */
public static final String HREF_SINKS = "SINKS";
public static final String HREF_LOGIC = "LOGIC";
public static final String HREF_DETSOURCES = "DETSOURCES";
public static final String HREF_ACTIVATE = "ACTIVATE";
public static final String HREF_N = "N";
public static final String HREF_T = "T";
public static final String HREF_DBLOWERV = "DBLOWERV";
public static final String HREF_DBUPPERV = "DBUPPERV";
public static final String HREF_DBLOWERL = "DBLOWERL";
public static final String HREF_DBUPPERL = "DBUPPERL";
public static final String HREF_MSRSOURCE = "MSRSOURCES";
public static final String HREF_DELAY = "DELAY";
public static final String HREF_CUSTOMINPUT = "CUSTOMINPUT";

/**
 * When false, format emits plain text instead of anchors, and formatMessage uses the read-only
 * wording for custom and multiple-event controls.
 */
private final boolean d_editable;
private final boolean d_displaySinks;

public int d_action;
public int d_input;
/**
 * Only one of the names and the sink objects is in use at a time. setSinks clears the names,
 * setSinkNames empties the objects, and a non-null name list takes priority wherever sinks are
 * counted or listed.
 */
public Collection<String> d_dstObjNames = null;
public Collection<? extends ISignalSink> d_dstObjs = Collections.emptyList();

public List<? extends ILogicOutPin> d_srcDetectors = Collections.<ILogicOutPin> emptyList();

public int d_logicType = LOGIC_OR;
public int d_n = 1;
/**
 * False means each source detector is fed through a NotOp in save, so the control reacts when
 * detectors deactivate.
 */
public boolean d_sourceActivates = true;
/**
 * Delay applied after the latch in save. A value of zero or less adds no TimeDelayCtrl.
 */
public UnitDouble d_delay = new UnitDouble(0.0, SI.SECOND);

/**
 * Null stands for TBEGIN. With ACTION_ACTIVATE and time input, save then builds nothing and
 * returns null.
 */
public UnitDouble d_t = null;

public IDoubleOutPin d_srcMeasurer = null;
/**
 * True maps to trip direction 1 in save and false to trip direction 0. load applies the same
 * mapping in reverse.
 */
public boolean d_dbUpper = true;
/**
 * Index 0 is the lower bound and index 1 the upper bound. validateData requires the lower bound to
 * be strictly less than the upper bound.
 */
public UnitDouble[] d_dbRange = {new UnitDouble(23.0, SI.CELSIUS), new UnitDouble(27.0, SI.CELSIUS)};
public int d_dbRangeType = 1;

public String d_customCtrlName = null;

public ControlDesc (boolean editable, boolean displaySinks)
	{
	d_editable = editable;
	d_displaySinks = displaySinks;
	}

/**
 * Every setter calls this after updating its field. The body is empty, so a setter has no other
 * effect.
 */
private void changed()
	{
	}

/**
 * IOutPin is tested first so that pins get the source-qualified name. Other INamed objects give
 * their own name, and anything else falls back to toString, which is how sink name strings are
 * shown.
 */
public static String getName(Object obj)
	{
	if (obj instanceof IOutPin)
		return getName((IOutPin)obj);

	if (obj instanceof INamed)
		return ((INamed)obj).getName();

	return obj.toString();
	}

/**
 * Uses the attached source's name alone when that source has only one output pin of this pin's
 * kind. Otherwise it appends the pin name: a source "S" with two logic pins gives "S->A", while
 * one logic pin plus one double pin gives just "S".
 */
public static String getName(IOutPin pin)
	{
	if (pin.getAttachedSource() != null &&
			pin.getAttachedSource() instanceof INamed)
		{
		ISignalSource src = pin.getAttachedSource();
		String baseName = ((INamed)src).getName();

		int alike = countAlikePins(src, pin);

		if (alike <= 1)
			return baseName;

		return baseName + "->" + pin.getName();
		}

	return pin.getName();
	}

/**
 * Sorts pins into logic, integer, or (otherwise) double. It then counts the source's output pins
 * of the same kind, including the pin itself, so the result is at least 1 when the pin belongs to
 * src.
 */
private static int countAlikePins(ISignalSource src, IOutPin pin)
	{
	int alikePins = 0;

	Class testClazz;

	if (pin instanceof ILogicOutPin)
		testClazz = ILogicOutPin.class;
	else if (pin instanceof IIntegerOutPin)
		testClazz = IIntegerOutPin.class;
	else
		testClazz = IDoubleOutPin.class;

	for (IOutPin otherPin : src.getOutputPins())
		if (testClazz.isInstance(otherPin))
			alikePins++;

	return alikePins;
	}

/**
 * Sets both codes directly without calling changed(). load and callers use it before filling the
 * other fields.
 */
public void setData (int action, int input)
	{
	d_action = action;
	d_input = input;
	}

public void setCustomCtrlName(String name)
	{
	d_customCtrlName = name;
	changed();
	}

public void setDelay(UnitDouble val)
	{
	d_delay = val;
	changed();
	}

public void setDBBound(UnitDouble val, boolean lower)
	{
	if (lower)
		d_dbRange[0] = val;
	else
		d_dbRange[1] = val;
	changed();
	}

/**
 * Maps "activate at the lower bound" to d_dbUpper = false and "activate at the upper bound" to
 * d_dbUpper = true. For example, setDBLogic(true, true) clears d_dbUpper, which save turns into
 * trip direction 0.
 */
public void setDBLogic(boolean activate, boolean lower)
	{
	if (lower)
		d_dbUpper = !activate;
	else
		d_dbUpper = activate;
	changed();
	}

public void setLogicType(int val)
	{
	d_logicType = val;
	changed();
	}

public void setN(int val)
	{
	d_n = val;
	changed();
	}

public void setT(UnitDouble val)
	{
	d_t = val;
	changed();
	}

/**
 * Adopts the measurer's unit type and re-expresses both deadband bounds with the matching unit
 * from the application's unit system. With null, the range and its type stay as they were.
 */
public void setSourceMeasurer(IDoubleOutPin measurerPin)
	{
	d_srcMeasurer = measurerPin;

	if (measurerPin != null)
		{
		d_dbRangeType = measurerPin.getUnitType();
		Unit unit = EltaBex.getApp().getUnitSystem().getUnit(d_dbRangeType);
		d_dbRange[0] = d_dbRange[0].reinterpret(unit);
		d_dbRange[1] = d_dbRange[1].reinterpret(unit);
		}

	changed();
	}

public void setSourceActivates(boolean activates)
	{
	d_sourceActivates = activates;
	changed();
	}

/**
 * Keeps the caller's list itself. formatMessage and save read it later, so a list changed
 * afterwards changes the control.
 */
public void setSources(List<? extends ILogicOutPin> sources)
	{
	d_srcDetectors = sources;
	changed();
	}

public void setSinks(Collection<? extends ISignalSink> sinks)
	{
	d_dstObjNames = null;
	d_dstObjs = sinks;
	changed();
	}

public void setSinkNames(Collection<String> names)
	{
	d_dstObjNames = names;
	d_dstObjs = Collections.emptyList();
	changed();
	}

/**
 * Shows at most two names, then ", ..." when there are more, with escaped angle brackets around
 * the list. For example, A, B, C gives "&lt;A, B, ...&gt;", A, B gives "&lt;A, B&gt;", and an
 * empty collection gives the localized nothing text.
 */
private <T extends Object> String getListStr(Collection<? extends T> objs)
	{
	if (objs.isEmpty())
		return Intl.intl("&lt;nothing&gt;");

	String str = "&lt;";
	final int maxNumObjs = 2;
	int m = 0;
	// maxM caps the loop so it breaks right after the second name, or after the last one for
	// shorter collections.
	int maxM = Math.min(maxNumObjs, objs.size());
	for (T obj : objs)
		{
		if (m != 0)
			str += ", ";
		str += getName(obj);
		if (++m >= maxM)
			break;
		}
	if (objs.size() > maxNumObjs)
		str += ", ...";
	str += "&gt;";
	return str;
	}

private String getCustomInputStr()
	{
	if (d_customCtrlName == null)
		return Intl.intl("&lt;nothing&gt;");
	else
		return d_customCtrlName;
	}

/**
 * Returns an empty string when sinks are not displayed. The raw Collection lets either the name
 * strings or the sink objects go through the same lister.
 */
private String getSinksStr()
	{
	if (!d_displaySinks)
		return "";

	Collection objs = (d_dstObjNames != null) ? (Collection)d_dstObjNames : (Collection)d_dstObjs;

	return getListStr(objs);
	}

private String getInputDetectorsStr()
	{
	return getListStr(d_srcDetectors);
	}

private String getInputMeasurerStr()
	{
	if (d_srcMeasurer == null)
		return Intl.intl("&lt;nothing&gt;");
	else
		return getName(d_srcMeasurer);
	}

/**
 * Turns template placeholders into String.format specifiers in two regex passes, then fills them
 * from args. Bare "<%i>" becomes a link with href argument i and text argument i+1, or just
 * argument i+1 when not editable. "<%iText>" becomes a link with href argument i and the literal
 * Text, or just Text. Example: editable "<%1>" becomes <a href="%1$s">%2$s</a>.
 */
private String format(String htmlMsg, Object... args)
	{
	StringBuffer buf = new StringBuffer(htmlMsg.length());

	Pattern pattern = Pattern.compile("\\<\\%([0-9]+)\\>");
	Matcher matcher = pattern.matcher(htmlMsg);

	while (matcher.find())
		{
		String ix = matcher.group(1);
		int i = Integer.parseInt(ix);
		if (d_editable)
			matcher.appendReplacement(buf, "<a href=\"%" + i + "\\$s\">%" + (i+1) + "\\$s</a>" );
		else
			matcher.appendReplacement(buf, "%"+(i+1)+"\\$s");
		}
	matcher.appendTail(buf);

	htmlMsg = buf.toString();
	buf.setLength(0);

	// Must run after the bare pass. Otherwise "<%12>" would match as index 1 with text "2". The
	// text part may not contain '>' or '.'. Plain "%5$s" already in a template passes through both
	// passes and is filled by String.format.
	pattern = Pattern.compile("\\<\\%([0-9]+)([^\\>.]+)\\>");
	matcher = pattern.matcher(htmlMsg);

	while (matcher.find())
		{
		String ix = matcher.group(1);
		String str = matcher.group(2);

		int i = Integer.parseInt(ix);
		if (d_editable)
			matcher.appendReplacement(buf, "<a href=\"%" + i + "\\$s\">" + str + "</a>" );
		else
			matcher.appendReplacement(buf, str);
		}
	matcher.appendTail(buf);

	htmlMsg = buf.toString();

	return String.format(htmlMsg, args);
	}

/**
 * Picks one of the 35 templates from the input kind, action, detector count, logic type and source
 * polarity. It passes arguments in the order that template's placeholder numbers expect, and
 * returns an empty string when no branch matches.
 */
public String formatMessage(SinkType sinkType)
	{
	String[] strings = sinkType.strings.values;
	String str = "";

	if (d_input == INPUT_CUSTOM)
		{
		// The read-only view shows a fixed sentence. The editable view chooses the singular (32)
		// or plural (33) verb form by the number of sinks.
		if (!d_editable)
			{
			str = strings[34];
			}
		else
			{
			String sinksStr = getSinksStr();
			String srcStr = getCustomInputStr();
			if (d_dstObjNames != null ? d_dstObjNames.size() <= 1 : d_dstObjs.size() <= 1)
				str = format(strings[32], HREF_SINKS, sinksStr, HREF_CUSTOMINPUT, srcStr);
			else
				str = format(strings[33], HREF_SINKS, sinksStr, HREF_CUSTOMINPUT, srcStr);
			}
		}

	else if (d_input == INPUT_DEVICE)
		{
		String sinksStr = getSinksStr();
		String inputStr = getInputDetectorsStr();

		// One detector uses templates 0 to 3, indexed as action*2 plus 1 when the source
		// deactivates. For example, deactivate with an inverted source gives 2+1 = 3.
		if (d_srcDetectors.size() <= 1)
			{
			if (d_action == 0 && d_sourceActivates)
				str = format(strings[0], HREF_SINKS, sinksStr, HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 0 && !d_sourceActivates)
				str = format(strings[1], HREF_SINKS, sinksStr, HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 1 && d_sourceActivates)
				str = format(strings[2], HREF_SINKS, sinksStr, HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 1 && !d_sourceActivates)
				str = format(strings[3], HREF_SINKS, sinksStr, HREF_DETSOURCES, inputStr, HREF_ACTIVATE);
			}
		else
			{
			// Several detectors use index 4 + action*10 + logic*2 + polarity, with logic offsets
			// OR 0, AND 1, LE 2, GE 3 and EQ 4. For example, deactivate, at least, inverted gives
			// 4+10+6+1 = 21. The count variants also pass HREF_N and d_n so that "<%4>" links the
			// number.
			if (d_action == 0 && d_logicType == LOGIC_OR && d_sourceActivates)
				str = format(strings[4], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 0 && d_logicType == LOGIC_OR && !d_sourceActivates)
				str = format(strings[5], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 0 && d_logicType == LOGIC_AND && d_sourceActivates)
				str = format(strings[6], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 0 && d_logicType == LOGIC_AND && !d_sourceActivates)
				str = format(strings[7], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 0 && d_logicType == LOGIC_LE && d_sourceActivates)
				str = format(strings[8], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 0 && d_logicType == LOGIC_LE && !d_sourceActivates)
				str = format(strings[9], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 0 && d_logicType == LOGIC_GE && d_sourceActivates)
				str = format(strings[10], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 0 && d_logicType == LOGIC_GE && !d_sourceActivates)
				str = format(strings[11], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 0 && d_logicType == LOGIC_EQ && d_sourceActivates)
				str = format(strings[12], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 0 && d_logicType == LOGIC_EQ && !d_sourceActivates)
				str = format(strings[13], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 1 && d_logicType == LOGIC_OR && d_sourceActivates)
				str = format(strings[14], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 1 && d_logicType == LOGIC_OR && !d_sourceActivates)
				str = format(strings[15], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 1 && d_logicType == LOGIC_AND && d_sourceActivates)
				str = format(strings[16], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 1 && d_logicType == LOGIC_AND && !d_sourceActivates)
				str = format(strings[17], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 1 && d_logicType == LOGIC_LE && d_sourceActivates)
				str = format(strings[18], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 1 && d_logicType == LOGIC_LE && !d_sourceActivates)
				str = format(strings[19], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 1 && d_logicType == LOGIC_GE && d_sourceActivates)
				str = format(strings[20], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 1 && d_logicType == LOGIC_GE && !d_sourceActivates)
				str = format(strings[21], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 1 && d_logicType == LOGIC_EQ && d_sourceActivates)
				str = format(strings[22], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputStr, HREF_ACTIVATE);

			else if (d_action == 1 && d_logicType == LOGIC_EQ && !d_sourceActivates)
				str = format(strings[23], HREF_SINKS, sinksStr, HREF_LOGIC, HREF_N, Integer.toString(d_n), HREF_DETSOURCES, inputStr, HREF_ACTIVATE);
			}

		// The delay line is always shown when editable, so it can be set even at zero. When
		// read-only it appears only for a positive delay. Template 24 is used for deactivation and
		// 25 for activation.
		if (d_editable || d_delay.getValueNoUnit() > 0.0)
			{
			// Add a delay description
			String str2 = "<br>";

			if (d_action == 1)
				str2 += format(strings[24], HREF_DELAY, Global.format(d_delay));

			else if (d_action == 0)
				str2 += format(strings[25], HREF_DELAY, Global.format(d_delay));

			str += str2;
			}
		}

	else if (d_input == INPUT_TIME)
		{
		String sinksStr = getSinksStr();

		if (d_action == 0)
			str = format(strings[26], HREF_SINKS, sinksStr, HREF_T, formatT());	// Activate at t = T

		else if (d_action == 1)
			str = format(strings[27], HREF_SINKS, sinksStr, HREF_T, formatT()); // Deactivate at t = T

		else if (d_action == 2)
			{
			// Activate/Deactivate based on multiple events:
			if (d_editable)
				str = format(strings[28], HREF_SINKS, sinksStr);
			else
				str = format(strings[29], HREF_SINKS, sinksStr);
			}
		}

	else if (d_input == INPUT_DEADBAND)
		{
		String sinksStr = getSinksStr();
		String srcStr = getInputMeasurerStr();

		// Templates 30 and 31 take the same arguments. Argument 5 is the measurer name, which
		// "%5$s" repeats without a link.
		if (d_dbUpper)
			str = format(strings[30],
						 HREF_DBLOWERL, HREF_SINKS, sinksStr, HREF_MSRSOURCE, srcStr,
						 HREF_DBLOWERV, Global.format(d_dbRange[0]),
						 HREF_DBUPPERL, HREF_DBUPPERV, Global.format(d_dbRange[1]));
		else
			str = format(strings[31],
						 HREF_DBLOWERL, HREF_SINKS, sinksStr, HREF_MSRSOURCE, srcStr,
						 HREF_DBLOWERV, Global.format(d_dbRange[0]),
						 HREF_DBUPPERL, HREF_DBUPPERV, Global.format(d_dbRange[1]));
		}

	return str;
	}

private String formatT()
	{
	return (d_t == null) ? TBEGIN : Global.format(d_t);
	}

/**
 * Checks only the fields relevant to the current input kind and returns false at the first
 * problem, showing an error dialog if showWarn is set. Custom input always passes.
 */
public boolean validateData(Component parent, SinkType sinkType, boolean showWarn, boolean modify)
	{
	// Dialogs are parented on the window that contains the given component.
	parent = Utils.findParentWindow(parent);

	if (d_input == INPUT_TIME)
		{
		// A deactivate-at-time control needs a real time, because TBEGIN is allowed only for
		// activation.
		if (d_action == ACTION_DEACTIVATE && d_t == null)
			{
			if (showWarn)
				JOptionPane.showMessageDialog(parent, String.format(Intl.intl("%1$s may only be entered if the action type is %2$s."), TBEGIN, sinkType.strings.activate), Intl.intl("Invalid Entry"), JOptionPane.ERROR_MESSAGE);

			return false;
			}
		}

	else if (d_input == INPUT_DEVICE)
		{
		if (d_srcDetectors.isEmpty())
			{
			if (showWarn)
				JOptionPane.showMessageDialog(parent, Intl.intl("You must select at least one source detector."), Intl.intl("No Source Detectors Selected"), JOptionPane.ERROR_MESSAGE);

			return false;
			}
		}

	else if (d_input == INPUT_DEADBAND)
		{
		if (d_srcMeasurer == null)
			{
			if (showWarn)
				JOptionPane.showMessageDialog(parent, Intl.intl("You must select a source device."), Intl.intl("No Source Device Selected"), JOptionPane.ERROR_MESSAGE);

			return false;
			}

		// Equal bounds are rejected as well as reversed ones, since compareTo >= 0 fails both.
		if (d_dbRange[0].compareTo(d_dbRange[1]) >= 0)
			{
			if (showWarn)
				JOptionPane.showMessageDialog(parent, Intl.intl("The lower bound of the deadband must be less than the upper bound."), Intl.intl("Invalid Deadband Range"), JOptionPane.ERROR_MESSAGE);

			return false;
			}
		}

	return true;
	}

/**
 * Result of walking upstream through a single-input chain of latch, NOT or time-delay controls.
 * One accumulation absorbs only one kind of stage.
 */
private static class DupAccumulation
	{
	private static final int ACCUM_LATCH = 0;
	private static final int ACCUM_INVERT = 1;
	private static final int ACCUM_TDELAY = 2;
	private static final int ACCUM_NONE = 3;

	private boolean d_latch = false;
	private int d_invertCount = 0;
	private UnitDouble d_delay = new UnitDouble(0.0, SI.SECOND);

	/**
	 * The pins still to examine. When the walk stops, these feed the first stage that was not
	 * absorbed.
	 */
	private Collection<? extends IOutPin> d_nextInputs;

	public DupAccumulation(Collection<? extends IOutPin> nextInputs)
		{
		d_nextInputs = nextInputs;
		}

	/**
	 * Priority is latch, then invert, then delay. This makes the accumulated kind fixed once the
	 * first stage has been absorbed.
	 */
	public int getAccumType()
		{
		if (d_latch)
			return ACCUM_LATCH;

		if (d_invertCount > 0)
			return ACCUM_INVERT;

		if (d_delay.getValueNoUnit() > 0.0)
			return ACCUM_TDELAY;

		return ACCUM_NONE;
		}
	}

private DupAccumulation accumulateDuplicates(Collection<? extends IOutPin> inputs)
	{
	DupAccumulation accum = new DupAccumulation(inputs);

	accumulateDuplicates(accum);

	return accum;
	}

/**
 * Absorbs the source of the single input if it matches the kind already accumulated (or none yet),
 * then recurses. It stops on zero or several inputs, on another kind, or on any other source. For
 * example, NotOp, NotOp, LatchCtrl absorbs two NOTs (invertCount 2) and stops with the latch's
 * output as the next input.
 */
private void accumulateDuplicates(DupAccumulation accum)
	{
	if (accum.d_nextInputs.size() != 1)
		return;

	ISignalSource src = accum.d_nextInputs.iterator().next().getAttachedSource();

	if (src instanceof LatchCtrl)
		{
		if (accum.getAccumType() != DupAccumulation.ACCUM_NONE &&
			accum.getAccumType() != DupAccumulation.ACCUM_LATCH)
			return;

		accum.d_latch = true;
		accum.d_nextInputs = ((IControl)src).getInputPin().getConnections();

		accumulateDuplicates(accum);
		}
	else if (src instanceof NotOp)
		{
		if (accum.getAccumType() != DupAccumulation.ACCUM_NONE &&
			accum.getAccumType() != DupAccumulation.ACCUM_INVERT)
			return;

		++accum.d_invertCount;
		accum.d_nextInputs = ((IControl)src).getInputPin().getConnections();

		accumulateDuplicates(accum);
		}
	else if (src instanceof TimeDelayCtrl)
		{
		if (accum.getAccumType() != DupAccumulation.ACCUM_NONE &&
			accum.getAccumType() != DupAccumulation.ACCUM_TDELAY)
			return;

		// Delays of consecutive TimeDelayCtrls are summed. For example, 2 s and 3 s give 5 s.
		accum.d_delay = accum.d_delay.add(((TimeDelayCtrl)src).getTimeDelay());
		accum.d_nextInputs = ((IControl)src).getInputPin().getConnections();

		accumulateDuplicates(accum);
		}
	}

/**
 * Builds the control network feeding a sink and returns its final output pin. It returns null when
 * there is nothing to build: activate at TBEGIN, multiple timed events, custom input, deadband
 * without a measurer, or device input without detectors.
 */
public IOutPin save()
	{
	if (d_action == ACTION_ACTIVATE && d_input == INPUT_TIME && d_t == null)
		return null;

	IOutPin srcPin = null;

	if (d_input == INPUT_TIME)
		{
		// Ctrl based on time
		if (d_action == ACTION_ACTIVATE || d_action == ACTION_DEACTIVATE)
			{
			// The second argument is true for deactivation. load reads this back through the
			// timer's initially-on trip flag.
			Timer timer = new Timer(d_t, d_action == ACTION_DEACTIVATE);
			srcPin = timer.getOutputPins().get(0);
			}
		else if (d_action == ACTION_MULTIPLE)
			{
			}
		}
	else if (d_input == INPUT_DEVICE)
		{
		// Ctrl based on device inputs
		if (d_action == ACTION_ACTIVATE || d_action == ACTION_DEACTIVATE)
			{
			boolean invert = !d_sourceActivates;

			if (d_srcDetectors.size() > 1)
				{
				switch (d_logicType)
					{
					case LOGIC_AND:
					case LOGIC_OR:
						{
						// Every detector, inverted first if needed, is connected to one AND or OR
						// gate.
						ALogicOp op = (d_logicType == LOGIC_AND) ? (ALogicOp)new AndOp() : (ALogicOp)new OrOp();
						for (IOutPin outPin : d_srcDetectors)
							{
							if (invert)
								{
								NotOp not = new NotOp();
								not.getInputPin().connect(outPin);
								outPin = not.getOutputPins().get(0);
								}
							op.getInputPin().connect(outPin);
							}

						srcPin = op.getOutputPins().get(0);
						break;
						}
					// Counting modes sum the active inputs with a SumOp and compare the sum with
					// an integer. "At least n" becomes greater than n-1 and "no more than n"
					// becomes less than n+1. For example, n = 2 gives IntGreaterThanOp(1) or
					// IntLessThanOp(3), and load reverses the ±1.
					case LOGIC_GE:
					case LOGIC_LE:
					case LOGIC_EQ:
						{
						AIntCompareOp op = null;
						switch (d_logicType)
							{
							case LOGIC_GE:
								op = new IntGreaterThanOp(d_n-1);
								break;
							case LOGIC_LE:
								op = new IntLessThanOp(d_n+1);
								break;
							case LOGIC_EQ:
								op = new IntEqualOp(d_n);
								break;
							}

						if (op != null)
							{
							SumOp sop = new SumOp();

							for (IOutPin outPin : d_srcDetectors)
								{
								if (invert)
									{
									NotOp not = new NotOp();
									not.getInputPin().connect(outPin);
									outPin = not.getOutputPins().get(0);
									}

								sop.getInputPin().connect(outPin);
								}

							op.getInputPin().connect(sop.getOutputPins().get(0));
							srcPin = op.getOutputPins().get(0);
							}

						break;
						}
					}
				}
			else if (d_srcDetectors.size() == 1)
				{
				srcPin = d_srcDetectors.get(0);

				if (invert)
					{
					NotOp not = new NotOp();
					not.getInputPin().connect(srcPin);
					srcPin = not.getOutputPins().get(0);
					}
				}

			// The fixed stage order is latch, then optional delay, then NotOp for deactivation.
			// load peels the stages in the reverse order, so the two must change together.
			if (srcPin != null)
				{
				LatchCtrl latch = new LatchCtrl();
				latch.getInputPin().connect(srcPin);
				srcPin = latch.getOutputPins().get(0);

				if (d_delay.getValueNoUnit() > 0.0)
					{
					TimeDelayCtrl delay = new TimeDelayCtrl(d_delay);
					delay.getInputPin().connect(srcPin);
					srcPin = delay.getOutputPins().get(0);
					}

				if (d_action == ACTION_DEACTIVATE)
					{
					NotOp not = new NotOp();
					not.getInputPin().connect(srcPin);
					srcPin = not.getOutputPins().get(0);
					}
				}
			}
		}
	else if (d_input == INPUT_DEADBAND)
		{
		// Ctrl based on Deadband
		if (d_srcMeasurer != null)
			{
			int tripDir = d_dbUpper ? 1 : 0;
			DeadbandCtrl ctrl = new DeadbandCtrl(tripDir, d_dbRange[0], d_dbRange[1]);
			ctrl.getInputPin().connect(d_srcMeasurer);
			srcPin = ctrl.getOutputPins().get(0);
			}
		}
	else if (d_input == INPUT_CUSTOM)
		{
		}

	return srcPin;
	}

/**
 * Rebuilds the fields from whatever feeds the given input pin. An unconnected pin means activate
 * at TBEGIN. Otherwise it peels off NOT, delay and latch stages and matches what remains against
 * the shapes save and other editors produce. Any unmatched shape leaves custom true and ends as
 * INPUT_CUSTOM.
 */
public void load(IInPin inPin)
	{
	if (inPin.getConnections().isEmpty())
		{
		d_action = ACTION_ACTIVATE;
		d_input = INPUT_TIME;
		setT(null);
		return;
		}

	boolean custom = true;

	DupAccumulation accum = accumulateDuplicates(inPin.getConnections());
	int accumType = accum.getAccumType();

	// With no wrapper stages, the single upstream source decides the shape: a clock-fed double
	// compare, a Timer, a clock-fed CustomCtrl, a DeadbandCtrl, or a latching device pin.
	if (accumType == DupAccumulation.ACCUM_NONE)
		{
		if (accum.d_nextInputs.size() == 1)
			{
			ISignalSource src = accum.d_nextInputs.iterator().next().getAttachedSource();

			if (src instanceof ADblCompareOp)
				{
				ADblCompareOp cmpOp = (ADblCompareOp)src;
				if (cmpOp.getInputPin().getConnectedSources().size() == 1)
					{
					ISignalSource cmpIn = cmpOp.getInputPin().getConnectedSources().iterator().next();
					if (cmpIn instanceof Clock)
						{
						// A greater-than compare against the clock activates at T, and any other
						// double compare deactivates at T. T is the compare's threshold.
						int action = (cmpOp instanceof DblGreaterThanOp) ? ACTION_ACTIVATE : ACTION_DEACTIVATE;
						d_action = action;
						d_input = INPUT_TIME;
						setT(cmpOp.getN());
						custom = false;
						}
					}
				}
			else if (src instanceof Timer)
				{
				Timer timer = (Timer)src;
				// A timer that starts on must be a deactivation, matching the flag save passes to
				// Timer.
				int action = TripFlags.initiallyOn(timer.getAlarmInfo().tripFlags) ? ACTION_DEACTIVATE : ACTION_ACTIVATE;
				UnitDouble t = timer.getAlarmInfo().setpoint;
				d_action = action;
				d_input = INPUT_TIME;
				setT(t);
				custom = false;
				}
			else if (src instanceof CustomCtrl)
				{
				CustomCtrl customCtrl = (CustomCtrl)src;
				if (customCtrl.getInputPin().getConnectedSources().size() == 1)
					{
					ISignalSource customSrc = customCtrl.getInputPin().getConnectedSources().iterator().next();
					if (customSrc instanceof Clock)
						{
						// One trip value gives a single timed action whose direction depends on
						// the initial state. Several trip values give ACTION_MULTIPLE with d_t
						// left unchanged.
						if (customCtrl.getTripValues().size() == 1)
							{
							int action = customCtrl.getInitialState() ? ACTION_DEACTIVATE : ACTION_ACTIVATE;
							d_action = action;
							d_input = INPUT_TIME;
							setT(customCtrl.getTripValues().first());
							custom = false;
							}
						else if (customCtrl.getTripValues().size() > 1)
							{
							d_action = ACTION_MULTIPLE;
							d_input = INPUT_TIME;
							custom = false;
							}
						}
					}
				}
			else if (src instanceof DeadbandCtrl)
				{
				DeadbandCtrl deadbandCtrl = (DeadbandCtrl)src;
				if (deadbandCtrl.getInputPin().getConnections().size() == 1)
					{
					IOutPin dbsrc = deadbandCtrl.getInputPin().getConnections().iterator().next();
					d_action = ACTION_MULTIPLE;
					d_input = INPUT_DEADBAND;
					// The bounds are set before setSourceMeasurer, so the loaded bounds are then
					// re-expressed with the measurer's unit.
					setDBBound(deadbandCtrl.getLowerBound(), true);
					setDBBound(deadbandCtrl.getUpperBound(), false);
					if (deadbandCtrl.getTripDirection() == 0)
						setDBLogic(true, true);
					else if (deadbandCtrl.getTripDirection() == 1)
						setDBLogic(true, false);
					setSourceMeasurer((IDoubleOutPin)dbsrc);
					custom = false;
					}
				}
			else if (src instanceof IDevice && src instanceof ISignalSource && !(src instanceof Timer))
				{
				// The pin is cast to ILogicOutPin. Only a pin that latches itself is accepted
				// without a LatchCtrl in front of it.
				ILogicOutPin opin = (ILogicOutPin)accum.d_nextInputs.iterator().next();
				if (opin.latches())
					{
					d_action = ACTION_ACTIVATE;
					d_input = INPUT_DEVICE;
					setSources(Arrays.asList(new ILogicOutPin[] {opin}));
					custom = false;
					}
				}
			}
		}
	else
		{
		// Peels stages in the order save stacked them, read backwards: invert, then delay, then
		// latch. A new accumulation starts after each kind because one walk absorbs only one kind.
		int action = ACTION_ACTIVATE;
		if (accumType == DupAccumulation.ACCUM_INVERT)
			{
			// An odd number of NOTs means deactivate. An even number, such as 2, cancels out and
			// leaves activate.
			if (accum.d_invertCount % 2 != 0)
				action = ACTION_DEACTIVATE;

			accum = accumulateDuplicates(accum.d_nextInputs);
			accumType = accum.getAccumType();
			}
		d_action = action;

		UnitDouble delay = new UnitDouble(0.0, SI.SECOND);
		if (accumType == DupAccumulation.ACCUM_TDELAY)
			{
			delay = accum.d_delay;
			accum = accumulateDuplicates(accum.d_nextInputs);
			accumType = accum.getAccumType();
			}
		setDelay(delay);

		d_input = INPUT_DEVICE;

		// Without a latch no sources are set and custom stays true, but d_action and the delay
		// have already been written.
		boolean latch = accumType == DupAccumulation.ACCUM_LATCH;
		if (latch)
			{
			accum = accumulateDuplicates(accum.d_nextInputs);
			accumType = accum.getAccumType();

			// An odd number of NOTs between the latch and a single non-timer device means the
			// source deactivates.
			if (accumType == DupAccumulation.ACCUM_INVERT && accum.d_invertCount % 2 != 0)
				{
				if (accum.d_nextInputs.size() == 1)
					{
					ISignalSource src = accum.d_nextInputs.iterator().next().getAttachedSource();
					if (src instanceof IDevice && !(src instanceof Timer))
						{
						setSourceActivates(false);
						setSources(Arrays.asList(new ILogicOutPin[] {(ILogicOutPin)accum.d_nextInputs.iterator().next()}));
						custom = false;
						}
					}
				}
			else if (accum.d_nextInputs.size() > 0)
				{
				ISignalSource src = accum.d_nextInputs.iterator().next().getAttachedSource();
				if (src instanceof IDevice && !(src instanceof Timer))
					{
					setSourceActivates(true);
					setSources(Arrays.asList(new ILogicOutPin[] {(ILogicOutPin)accum.d_nextInputs.iterator().next()}));
					custom = false;
					}
				else if (src instanceof ALogicOp || src instanceof AIntCompareOp)
					{
					// Integer compares are handled only when fed by exactly one SumOp. Their
					// inputs are then the sum's inputs, and any other shape leaves an empty set so
					// the control stays custom.
					Set<? extends IOutPin> logicInputs = ((IControl)src).getInputPin().getConnections();

					// Integer comparisons are fed by a sum of the detector outputs
					if (src instanceof AIntCompareOp)
						{
						logicInputs = ((AIntCompareOp)src).getInputPin().getConnections();
						if (logicInputs.size() == 1 &&
								logicInputs.iterator().next().getAttachedSource() instanceof SumOp)
							logicInputs = ((SumOp)logicInputs.iterator().next().getAttachedSource()).getInputPin().getConnections();
						else
							logicInputs = Collections.emptySet();
						}

					if (logicInputs.size() > 0)
						{
						List<ILogicOutPin> inputs = new ArrayList<ILogicOutPin>();
						int invalidCount = 0;
						int invertCount = 0;

						// Each logic input is peeled on its own. An odd NOT count marks it
						// inverted, and any other wrapper, even-count NOTs included, marks it
						// invalid. The remaining pin must belong to a non-timer device.
						for (IOutPin input : logicInputs)
							{
							DupAccumulation accum2 = accumulateDuplicates(Arrays.asList(new IOutPin[] {input}));
							int at2 = accum2.getAccumType();

							if (at2 == DupAccumulation.ACCUM_INVERT && accum2.d_invertCount % 2 != 0)
								invertCount++;
							else if (at2 != DupAccumulation.ACCUM_NONE)
								invalidCount++;

							if (!accum2.d_nextInputs.isEmpty())
								{
								IOutPin pin = accum2.d_nextInputs.iterator().next();
								if (pin.getAttachedSource() instanceof IDevice &&
										!(pin.getAttachedSource() instanceof Timer))
									{
									inputs.add((ILogicOutPin)accum2.d_nextInputs.iterator().next());
									continue;
									}
								invalidCount++;
								continue;
								}
							invalidCount++;
							}

						// Accepted only when every input is valid and either none or all are
						// inverted. For example, three inputs with two inverted give invertCount
						// 2, which matches neither 0 nor 3, so the control stays custom.
						if (invalidCount == 0 && (invertCount == 0 || invertCount == logicInputs.size()))
							{
							setSourceActivates(invertCount == 0);
							setSources(inputs);

							int logicType = -1;
							int n = -1;

							if (src instanceof AndOp)
								logicType = LOGIC_AND;
							else if (src instanceof OrOp)
								logicType = LOGIC_OR;
							else if (src instanceof IntGreaterThanOp)
								{
								logicType = LOGIC_GE;
								// Reverses the offsets used in save. For example,
								// IntGreaterThanOp(1) gives n = 2 and IntLessThanOp(3) also gives
								// n = 2.
								n = ((AIntCompareOp)src).getN() + 1;
								}
							else if (src instanceof IntLessThanOp)
								{
								logicType = LOGIC_LE;
								n = ((AIntCompareOp)src).getN() - 1;
								}
							else if (src instanceof IntEqualOp)
								{
								logicType = LOGIC_EQ;
								n = ((AIntCompareOp)src).getN();
								}

							if (logicType != -1)
								{
								setLogicType(logicType);
								if (n != -1)
									setN(n);
								custom = false;
								}
							}
						}
					}
				}
			}
		}

	if (custom)
		d_input = INPUT_CUSTOM;
	}

/**
 * Fills the ACTIVATE templates. Each slot number must match the index formatMessage selects, and
 * each placeholder number must match the argument position formatMessage passes for that slot.
 */
static private Strings activate()
	{
	Strings strings = new Strings(
		Intl.intl("<Always On>"),
		Intl.intl("on"), Intl.intl("off"),
		Intl.intl("Activate"), Intl.intl("Deactivate"));
	String[] s = strings.values;

	s[0 ] = Intl.intl("Activate <%1> when <%3> <%5activates>.");
	s[1 ] = Intl.intl("Activate <%1> when <%3> <%5deactivates>.");
	s[2 ] = Intl.intl("Deactivate <%1> when <%3> <%5activates>.");
	s[3 ] = Intl.intl("Deactivate <%1> when <%3> <%5deactivates>.");
	s[4 ] = Intl.intl("Activate <%1> when <%3any of> <%4> <%6activates>.");
	s[5 ] = Intl.intl("Activate <%1> when <%3any of> <%4> <%6deactivates>.");
	s[6 ] = Intl.intl("Activate <%1> when <%3all of> <%4> <%6activate>.");
	s[7 ] = Intl.intl("Activate <%1> when <%3all of> <%4> <%6deactivate>.");
	s[8 ] = Intl.intl("Activate <%1> when <%3no more than> <%4> of <%6> <%8activate>.");
	s[9 ] = Intl.intl("Activate <%1> when <%3no more than> <%4> of <%6> <%8deactivate>.");
	s[10] = Intl.intl("Activate <%1> when <%3at least> <%4> of <%6> <%8activate>.");
	s[11] = Intl.intl("Activate <%1> when <%3at least> <%4> of <%6> <%8deactivate>.");
	s[12] = Intl.intl("Activate <%1> when <%3exactly> <%4> of <%6> <%8activate>.");
	s[13] = Intl.intl("Activate <%1> when <%3exactly> <%4> of <%6> <%8deactivate>.");
	s[14] = Intl.intl("Deactivate <%1> when <%3any of> <%4> <%6activates>.");
	s[15] = Intl.intl("Deactivate <%1> when <%3any of> <%4> <%6deactivates>.");
	s[16] = Intl.intl("Deactivate <%1> when <%3all of> <%4> <%6activate>.");
	s[17] = Intl.intl("Deactivate <%1> when <%3all of> <%4> <%6deactivate>.");
	s[18] = Intl.intl("Deactivate <%1> when <%3no more than> <%4> of <%6> <%8activate>.");
	s[19] = Intl.intl("Deactivate <%1> when <%3no more than> <%4> of <%6> <%8deactivate>.");
	s[20] = Intl.intl("Deactivate <%1> when <%3at least> <%4> of <%6> <%8activate>.");
	s[21] = Intl.intl("Deactivate <%1> when <%3at least> <%4> of <%6> <%8deactivate>.");
	s[22] = Intl.intl("Deactivate <%1> when <%3exactly> <%4> of <%6> <%8activate>.");
	s[23] = Intl.intl("Deactivate <%1> when <%3exactly> <%4> of <%6> <%8deactivate>.");
	s[24] = Intl.intl("Delay deactivation by <%1>.");
	s[25] = Intl.intl("Delay activation by <%1>.");
	s[26] = Intl.intl("Activate <%1> at t = <%3>.");
	s[27] = Intl.intl("Deactivate <%1> at t = <%3>.");
	s[28] = Intl.intl("Activate and deactivate <%1> based on the following sequence of events:");
	s[29] = Intl.intl("Activate and deactivate <%1> based on multiple timed events.");
	s[30] = Intl.intl("Turn <%1off> <%2> when <%4> falls below <%6> and turn <%8on> when %5$s rises above <%9>.");
	s[31] = Intl.intl("Turn <%1on> <%2> when <%4> falls below <%6> and turn <%8off> when %5$s rises above <%9>.");
	s[32] = Intl.intl("<%1> exists when <%3> is true.");
	s[33] = Intl.intl("<%1> exist when <%3> is true.");
	s[34] = Intl.intl("Activation is based on custom logic.");

	return strings;
	}

static private Strings freeze()
	{
	Strings strings = new Strings(
		Intl.intl("<Never>"),
		Intl.intl("freeze"), Intl.intl("unfreeze"),
		Intl.intl("Freeze"), Intl.intl("Unfreeze"));

	String[] s = strings.values;
	s[0 ] = Intl.intl("Freeze <%1> when <%3> <%5activates>.");
	s[1 ] = Intl.intl("Freeze <%1> when <%3> <%5deactivates>.");
	s[2 ] = Intl.intl("Unfreeze <%1> when <%3> <%5activates>.");
	s[3 ] = Intl.intl("Unfreeze <%1> when <%3> <%5deactivates>.");
	s[4 ] = Intl.intl("Freeze <%1> when <%3any of> <%4> <%6activates>.");
	s[5 ] = Intl.intl("Freeze <%1> when <%3any of> <%4> <%6deactivates>.");
	s[6 ] = Intl.intl("Freeze <%1> when <%3all of> <%4> <%6activate>.");
	s[7 ] = Intl.intl("Freeze <%1> when <%3all of> <%4> <%6deactivate>.");
	s[8 ] = Intl.intl("Freeze <%1> when <%3no more than> <%4> of <%6> <%8activate>.");
	s[9 ] = Intl.intl("Freeze <%1> when <%3no more than> <%4> of <%6> <%8deactivate>.");
	s[10] = Intl.intl("Freeze <%1> when <%3at least> <%4> of <%6> <%8activate>.");
	s[11] = Intl.intl("Freeze <%1> when <%3at least> <%4> of <%6> <%8deactivate>.");
	s[12] = Intl.intl("Freeze <%1> when <%3exactly> <%4> of <%6> <%8activate>.");
	s[13] = Intl.intl("Freeze <%1> when <%3exactly> <%4> of <%6> <%8deactivate>.");
	s[14] = Intl.intl("Unfreeze <%1> when <%3any of> <%4> <%6activates>.");
	s[15] = Intl.intl("Unfreeze <%1> when <%3any of> <%4> <%6deactivates>.");
	s[16] = Intl.intl("Unfreeze <%1> when <%3all of> <%4> <%6activate>.");
	s[17] = Intl.intl("Unfreeze <%1> when <%3all of> <%4> <%6deactivate>.");
	s[18] = Intl.intl("Unfreeze <%1> when <%3no more than> <%4> of <%6> <%8activate>.");
	s[19] = Intl.intl("Unfreeze <%1> when <%3no more than> <%4> of <%6> <%8deactivate>.");
	s[20] = Intl.intl("Unfreeze <%1> when <%3at least> <%4> of <%6> <%8activate>.");
	s[21] = Intl.intl("Unfreeze <%1> when <%3at least> <%4> of <%6> <%8deactivate>.");
	s[22] = Intl.intl("Unfreeze <%1> when <%3exactly> <%4> of <%6> <%8activate>.");
	s[23] = Intl.intl("Unfreeze <%1> when <%3exactly> <%4> of <%6> <%8deactivate>.");
	s[24] = Intl.intl("Delay unfreezing by <%1>.");
	s[25] = Intl.intl("Delay freezing by <%1>.");
	s[26] = Intl.intl("Freeze <%1> at t = <%3>.");
	s[27] = Intl.intl("Unfreeze <%1> at t = <%3>.");
	s[28] = Intl.intl("Freeze and unfreeze <%1> based on the following sequence of events:");
	s[29] = Intl.intl("Freeze and unfreeze <%1> based on multiple timed events.");
	s[30] = Intl.intl("<%1Unfreeze> <%2> when <%4> falls below <%6> and <%8freeze> when %5$s rises above <%9>.");
	s[31] = Intl.intl("<%1Freeze> <%2> when <%4> falls below <%6> and <%8unfreeze> when %5$s rises above <%9>.");
	s[32] = Intl.intl("<%1> freezes when <%3> is true.");
	s[33] = Intl.intl("<%1> freeze when <%3> is true.");
	s[34] = Intl.intl("Freezing is based on custom logic.");

	return strings;
	}

/**
 * FREEZE only when there is at least one sink and every sink is IFreezable. An empty or mixed
 * collection gives ACTIVATE.
 */
public static SinkType getSinkType(Collection<?> objs)
	{
	if (!objs.isEmpty() && objs.stream().allMatch(s -> s instanceof IFreezable))
		return SinkType.FREEZE;
	else
		return SinkType.ACTIVATE;
	}

/**
 * One localized wording set. values has 35 slots for template indices 0 to 34, and validateData
 * uses the activate label in its TBEGIN warning.
 */
public static class Strings
	{
	public final String defaultDesc;
	public final String on;
	public final String off;
	public final String activate;
	public final String deactivate;
	public final String[] values = new String[35];

	public Strings(String defaultDesc, String on, String off, String activate, String deactivate)
		{
		this.defaultDesc = defaultDesc;
		this.on = on;
		this.off = off;
		this.activate = activate;
		this.deactivate = deactivate;
		}
	}
}
