package eltabex.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jscience.physics.units.SI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import eltabex.EltaBex;
import eltabex.UnitSystem;
import eltabex.domain.controls.AndOp;
import eltabex.domain.controls.DeadbandCtrl;
import eltabex.domain.controls.IControl;
import eltabex.domain.controls.IntGreaterThanOp;
import eltabex.domain.controls.LatchCtrl;
import eltabex.domain.controls.NotOp;
import eltabex.domain.controls.SumOp;
import eltabex.domain.controls.TimeDelayCtrl;
import eltabex.domain.devices.IDevice;
import eltabex.domain.signals.IDoubleOutPin;
import eltabex.domain.signals.ILogicOutPin;
import eltabex.domain.signals.IOutPin;
import eltabex.domain.signals.ISignalSource;
import eltabex.domain.signals.InPin;
import eltabex.domain.signals.OutPins;

import melvotra.units.UnitDouble;

/** A device's activation logic, described in words, saved as controls and loaded back. */
public class ControlDescTest {

	/** A detector or measuring device of the model with one output. */
	private static class Device implements IDevice, ISignalSource {
		private String d_name;
		private final IOutPin d_out;

		Device(String name, boolean measures) {
			d_name = name;
			d_out = measures ? new OutPins.Dbl(this, "Value", UnitSystem.TEMPERATURE) : new OutPins.Logic(this, "Output", false);
		}

		public String getName() { return d_name; }
		public void setName(String name) { d_name = name; }
		public List<? extends IOutPin> getOutputPins() { return Collections.singletonList(d_out); }
		IOutPin pin() { return d_out; }
	}

	@BeforeAll
	public static void app() {
		if (EltaBex.getApp() == null)
			new EltaBex(null);
	}

	private static ControlDesc reload(IOutPin saved) {
		InPin sink = new InPin(ILogicOutPin.class, false);
		sink.connect(saved);
		ControlDesc back = new ControlDesc(false, false);
		back.load(sink);
		return back;
	}

	private static IControl source(IOutPin pin) {
		return (IControl) pin.getAttachedSource();
	}

	private static List<IOutPin> inputs(IControl ctrl) {
		return new ArrayList<>(ctrl.getInputPin().getConnections());
	}

	private static ControlDesc devices(int logic, boolean activates, ILogicOutPin... pins) {
		ControlDesc desc = new ControlDesc(false, false);
		desc.setData(ControlDesc.ACTION_ACTIVATE, ControlDesc.INPUT_DEVICE);
		desc.setSources(List.of(pins));
		desc.setLogicType(logic);
		desc.setSourceActivates(activates);
		return desc;
	}

	@Test
	public void andOfTwoDetectorsSavesAsAndOpAndLoadsBack() {
		Device d1 = new Device("SD-1", false), d2 = new Device("SD-2", false);
		ControlDesc desc = devices(ControlDesc.LOGIC_AND, true, (ILogicOutPin) d1.pin(), (ILogicOutPin) d2.pin());
		String text = desc.formatMessage(ControlDesc.SinkType.ACTIVATE);
		assertEquals("Activate  when all of &lt;SD-1, SD-2&gt; activate.", text);

		IOutPin saved = desc.save();
		assertInstanceOf(LatchCtrl.class, source(saved));
		IControl and = source(inputs(source(saved)).get(0));
		assertInstanceOf(AndOp.class, and);
		assertEquals(List.of(d1.pin(), d2.pin()), inputs(and));

		ControlDesc back = reload(saved);
		assertEquals(ControlDesc.INPUT_DEVICE, back.d_input);
		assertEquals(ControlDesc.ACTION_ACTIVATE, back.d_action);
		assertEquals(ControlDesc.LOGIC_AND, back.d_logicType);
		assertEquals(List.of(d1.pin(), d2.pin()), back.d_srcDetectors);
		assertEquals(text, back.formatMessage(ControlDesc.SinkType.ACTIVATE));
	}

	@Test
	public void timeDelaySavesAndLoads() {
		Device d1 = new Device("HD-1", false);
		ControlDesc desc = devices(ControlDesc.LOGIC_OR, true, (ILogicOutPin) d1.pin());
		desc.setData(ControlDesc.ACTION_DEACTIVATE, ControlDesc.INPUT_DEVICE);
		desc.setDelay(new UnitDouble(5.0, SI.SECOND));

		IOutPin saved = desc.save();
		assertInstanceOf(NotOp.class, source(saved));
		IControl delay = source(inputs(source(saved)).get(0));
		assertInstanceOf(TimeDelayCtrl.class, delay);
		assertEquals(new UnitDouble(5.0, SI.SECOND), ((TimeDelayCtrl) delay).getTimeDelay());

		ControlDesc back = reload(saved);
		assertEquals(ControlDesc.ACTION_DEACTIVATE, back.d_action);
		assertEquals(ControlDesc.INPUT_DEVICE, back.d_input);
		assertEquals(5.0, back.d_delay.getValue(SI.SECOND), 1e-12);
		assertEquals(List.of(d1.pin()), back.d_srcDetectors);
		assertEquals(desc.formatMessage(ControlDesc.SinkType.FREEZE), back.formatMessage(ControlDesc.SinkType.FREEZE));
	}

	@Test
	public void deadbandSavesAndLoads() {
		Device thermo = new Device("TC-1", true);
		ControlDesc desc = new ControlDesc(false, false);
		desc.setData(ControlDesc.ACTION_MULTIPLE, ControlDesc.INPUT_DEADBAND);
		desc.setSourceMeasurer((IDoubleOutPin) thermo.pin());
		desc.setDBBound(new UnitDouble(20.0, SI.CELSIUS), true);
		desc.setDBBound(new UnitDouble(30.0, SI.CELSIUS), false);
		desc.setDBLogic(true, true);	// activate when it falls below the lower bound

		IOutPin saved = desc.save();
		DeadbandCtrl db = (DeadbandCtrl) source(saved);
		assertEquals(0, db.getTripDirection());
		assertEquals(new UnitDouble(20.0, SI.CELSIUS), db.getLowerBound());
		assertEquals(new UnitDouble(30.0, SI.CELSIUS), db.getUpperBound());
		assertEquals(List.of(thermo.pin()), inputs(db));

		ControlDesc back = reload(saved);
		assertEquals(ControlDesc.INPUT_DEADBAND, back.d_input);
		assertFalse(back.d_dbUpper);
		assertEquals(thermo.pin(), back.d_srcMeasurer);
		assertEquals(desc.formatMessage(ControlDesc.SinkType.ACTIVATE), back.formatMessage(ControlDesc.SinkType.ACTIVATE));
	}

	@Test
	public void validateDataRefusesMissingSourcesAndBadRanges() {
		ControlDesc desc = new ControlDesc(false, false);
		desc.setData(ControlDesc.ACTION_ACTIVATE, ControlDesc.INPUT_DEVICE);
		assertFalse(desc.validateData(null, ControlDesc.SinkType.ACTIVATE, false, false));
		desc.setSources(List.of((ILogicOutPin) new Device("SD-1", false).pin()));
		assertTrue(desc.validateData(null, ControlDesc.SinkType.ACTIVATE, false, false));

		desc.setData(ControlDesc.ACTION_MULTIPLE, ControlDesc.INPUT_DEADBAND);
		assertFalse(desc.validateData(null, ControlDesc.SinkType.ACTIVATE, false, false));
		desc.setSourceMeasurer((IDoubleOutPin) new Device("TC-1", true).pin());
		desc.setDBBound(new UnitDouble(40.0, SI.CELSIUS), true);
		assertFalse(desc.validateData(null, ControlDesc.SinkType.ACTIVATE, false, false));
	}

	@Test
	public void atLeastNOfInvertedDetectorsRoundTripsThroughSum() {
		Device d1 = new Device("SD-1", false), d2 = new Device("SD-2", false), d3 = new Device("SD-3", false);
		ControlDesc desc = devices(ControlDesc.LOGIC_GE, false, (ILogicOutPin) d1.pin(), (ILogicOutPin) d2.pin(), (ILogicOutPin) d3.pin());
		desc.setN(2);

		IOutPin saved = desc.save();
		IntGreaterThanOp cmp = (IntGreaterThanOp) source(inputs(source(saved)).get(0));
		assertEquals(1, cmp.getN());
		SumOp sum = (SumOp) source(inputs(cmp).get(0));
		assertEquals(3, inputs(sum).size());
		for (IOutPin in : inputs(sum))
			assertInstanceOf(NotOp.class, in.getAttachedSource());

		ControlDesc back = reload(saved);
		assertEquals(ControlDesc.LOGIC_GE, back.d_logicType);
		assertEquals(2, back.d_n);
		assertFalse(back.d_sourceActivates);
		assertEquals(3, back.d_srcDetectors.size());
	}

	@Test
	public void pinsTakeOnlyTheirKindOfSignal() {
		Device thermo = new Device("TC-1", true);
		AndOp and = new AndOp();
		assertThrows(IllegalArgumentException.class, () -> and.getInputPin().connect(thermo.pin()));
		DeadbandCtrl db = new DeadbandCtrl(1, new UnitDouble(1, SI.CELSIUS), new UnitDouble(2, SI.CELSIUS));
		db.getInputPin().connect(thermo.pin());
		db.getInputPin().connect(new Device("TC-2", true).pin());
		assertEquals(1, db.getInputPin().getConnections().size());
	}
}
