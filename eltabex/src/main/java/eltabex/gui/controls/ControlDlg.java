package eltabex.gui.controls;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

import org.jscience.physics.units.SI;

import eltabex.PyroMod;
import eltabex.domain.IPyroObject;
import eltabex.domain.devices.IDevice;
import eltabex.domain.devices.detectors.Timer;
import eltabex.domain.signals.IDoubleOutPin;
import eltabex.domain.signals.ILogicOutPin;
import eltabex.domain.signals.IOutPin;
import eltabex.domain.signals.ISignalSink;
import eltabex.domain.signals.ISignalSource;

import melvotra.Intl;
import melvotra.gui.HTMLLabel;
import melvotra.gui.guiDialog;
import melvotra.gui.guiPanel;
import melvotra.units.UnitDouble;

/**
 * Edits the activation of the selected objects of the model: the control's description, each underlined part a link
 * that changes it (ControlDesc's editable form); OK builds the controls and connects the objects' inputs to them.
 */
public class ControlDlg extends guiDialog
{
	private static final long serialVersionUID = 1L;

	private static final String[] INPUTS = { Intl.intl("Time"), Intl.intl("Detectors"), Intl.intl("Deadband") };
	private static final String[] LOGICS = { Intl.intl("any of"), Intl.intl("all of"), Intl.intl("at least"),
		Intl.intl("no more than"), Intl.intl("exactly") };

	private final PyroMod d_mod;
	private final Collection<? extends ISignalSink> d_sinks;
	private final ControlDesc d_desc = new ControlDesc(true, true);
	private final ControlDesc.SinkType d_sinkType;
	private final HTMLLabel d_text = new HTMLLabel("", 420);
	private final JComboBox<String> d_input = new JComboBox<>(INPUTS);
	private final JComboBox<String> d_action;

	public ControlDlg(Window owner, PyroMod mod, Collection<? extends ISignalSink> sinks)
	{
		super(owner, Intl.intl("Activation Controls"), OK | CANCEL);
		d_mod = mod;
		d_sinks = sinks;
		d_sinkType = ControlDesc.getSinkType(sinks);
		d_desc.setSinks(sinks);
		d_desc.load(sinks.iterator().next().getInputPin());
		if (d_desc.d_input == ControlDesc.INPUT_CUSTOM)
			d_desc.setData(ControlDesc.ACTION_ACTIVATE, ControlDesc.INPUT_TIME);

		d_action = new JComboBox<>(new String[] { d_sinkType.strings.activate, d_sinkType.strings.deactivate });
		d_input.setSelectedIndex(d_desc.d_input);
		d_action.setSelectedIndex(Math.min(d_desc.d_action, 1));
		ActionListener choice = e -> { d_desc.setData(d_action.getSelectedIndex(), d_input.getSelectedIndex()); update(); };
		d_input.addActionListener(choice);
		d_action.addActionListener(choice);

		d_text.setOpenLinksAsWebpages(false);
		d_text.addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				edit(e.getDescription());
		});

		guiPanel top = new guiPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(d_action);
		top.add(d_input);
		guiPanel pane = getDialogPane();
		pane.add(top, BorderLayout.NORTH);
		pane.add(d_text, BorderLayout.CENTER);
		update();
	}

	private void update()
	{
		d_text.setText(d_desc.formatMessage(d_sinkType));
		pack();
	}

	/** The model's outputs of a kind: detectors' on/off outputs or measured values. */
	private <T extends IOutPin> List<T> outputs(Class<T> kind)
	{
		List<T> pins = new ArrayList<>();
		for (IPyroObject obj : d_mod.getObjects())
			if (obj instanceof IDevice && obj instanceof ISignalSource && !(obj instanceof Timer) && !d_sinks.contains(obj))
				for (IOutPin pin : ((ISignalSource)obj).getOutputPins())
					if (kind.isInstance(pin))
						pins.add(kind.cast(pin));
		return pins;
	}

	private UnitDouble askValue(String what, UnitDouble val)
	{
		String s = JOptionPane.showInputDialog(this, what + " (" + val.getUnit() + ")", val.getValueNoUnit());
		if (s == null)
			return null;
		try
		{
			return new UnitDouble(Double.parseDouble(s.trim()), val.getUnit());
		}
		catch (NumberFormatException e)
		{
			showInvalidEntryMessage(this, String.format(Intl.intl("%s is not a number."), s));
			return null;
		}
	}

	/** Changes the part of the description behind a link. */
	private void edit(String href)
	{
		UnitDouble v;
		switch (href)
		{
			case ControlDesc.HREF_DETSOURCES:
			{
				List<ILogicOutPin> pins = outputs(ILogicOutPin.class);
				JList<String> list = new JList<>(pins.stream().map(ControlDesc::getName).toArray(String[]::new));
				for (ILogicOutPin p : d_desc.d_srcDetectors)
					list.addSelectionInterval(pins.indexOf(p), pins.indexOf(p));
				if (JOptionPane.showConfirmDialog(this, new JScrollPane(list), Intl.intl("Source Detectors"),
						JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
				{
					List<ILogicOutPin> sel = new ArrayList<>();
					for (int i : list.getSelectedIndices())
						sel.add(pins.get(i));
					d_desc.setSources(sel);
				}
				break;
			}
			case ControlDesc.HREF_MSRSOURCE:
			{
				List<IDoubleOutPin> pins = outputs(IDoubleOutPin.class);
				Object[] names = pins.stream().map(ControlDesc::getName).toArray();
				Object sel = JOptionPane.showInputDialog(this, Intl.intl("Source device:"), Intl.intl("Source Device"),
					JOptionPane.PLAIN_MESSAGE, null, names, null);
				for (int i = 0; i < names.length; ++i)
					if (names[i] == sel)
						d_desc.setSourceMeasurer(pins.get(i));
				break;
			}
			case ControlDesc.HREF_LOGIC:
			{
				Object sel = JOptionPane.showInputDialog(this, Intl.intl("Logic:"), Intl.intl("Logic"),
					JOptionPane.PLAIN_MESSAGE, null, LOGICS, LOGICS[d_desc.d_logicType]);
				for (int i = 0; i < LOGICS.length; ++i)
					if (LOGICS[i] == sel)
						d_desc.setLogicType(i);
				break;
			}
			case ControlDesc.HREF_N:
				String s = JOptionPane.showInputDialog(this, Intl.intl("Number of detectors:"), d_desc.d_n);
				if (s != null && s.trim().matches("[0-9]+"))
					d_desc.setN(Integer.parseInt(s.trim()));
				break;
			case ControlDesc.HREF_ACTIVATE:
				d_desc.setSourceActivates(!d_desc.d_sourceActivates);
				break;
			case ControlDesc.HREF_DELAY:
				if ((v = askValue(Intl.intl("Delay"), d_desc.d_delay)) != null)
					d_desc.setDelay(v);
				break;
			case ControlDesc.HREF_T:
				if ((v = askValue(Intl.intl("Time"), d_desc.d_t != null ? d_desc.d_t : new UnitDouble(0.0, SI.SECOND))) != null)
					d_desc.setT(v);
				break;
			case ControlDesc.HREF_DBLOWERV:
			case ControlDesc.HREF_DBUPPERV:
				boolean lower = href.equals(ControlDesc.HREF_DBLOWERV);
				if ((v = askValue(Intl.intl("Bound"), d_desc.d_dbRange[lower ? 0 : 1])) != null)
					d_desc.setDBBound(v, lower);
				break;
			case ControlDesc.HREF_DBLOWERL:
			case ControlDesc.HREF_DBUPPERL:
				d_desc.setDBLogic(true, d_desc.d_dbUpper);
				break;
			default:
				return;
		}
		update();
	}

	/** Checks the description, then connects the objects' inputs to the controls built from it. */
	public boolean validateData(boolean showWarn, boolean allowModify)
	{
		if (!d_desc.validateData(this, d_sinkType, showWarn, allowModify))
			return false;
		IOutPin src = d_desc.save();
		for (ISignalSink sink : d_sinks)
		{
			for (IOutPin old : new ArrayList<IOutPin>(sink.getInputPin().getConnections()))
				sink.getInputPin().disconnect(old);
			if (src != null)
				sink.getInputPin().connect(src);
			d_mod.changed(sink);
		}
		return true;
	}

	/** Opens the dialog for the objects, if they all take an activation. */
	public static boolean edit(Window owner, PyroMod mod, Collection<?> objs)
	{
		List<ISignalSink> sinks = new ArrayList<>();
		for (Object o : objs)
			if (o instanceof ISignalSink)
				sinks.add((ISignalSink)o);
		if (sinks.isEmpty() || sinks.size() != objs.size())
		{
			JOptionPane.showMessageDialog(owner, Intl.intl("Select objects that can be activated."),
				Intl.intl("Activation Controls"), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return new ControlDlg(owner, mod, sinks).doModal() == OK;
	}
}
