package eltabex.io;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import eltabex.PyroMod;
import eltabex.domain.Floor;
import eltabex.domain.IPyroObject;
import eltabex.io.fds.v6.FDS6Writer;
import eltabex.legacy_2006_2.domain.Vent;
import eltabex.legacy_2006_2.io.FDSImporter;
import eltabex.legacy_2006_2.io.FDSParsingInfo;
import eltabex.legacy_2006_2.io.FDSRecordFormatException;
import eltabex.legacy_2012_1.legacy.v22.domain.measure.Measurement;
import eltabex.legacy_2012_1.legacy.v22.domain.measure.ObjectMeasurement;
import eltabex.legacy_2012_1.legacy.v29.domain.devices.measurers.LayerMeasurer;
import eltabex.legacy_2012_1.legacy.v30.domain.output.AMsrStat;
import eltabex.legacy_2012_1.legacy.v30.domain.output.GasMsrStat;
import eltabex.legacy_2012_1.legacy.v36.domain.Ramp;
import eltabex.legacy_2012_1.legacy.v45.domain.measure.AMeasurement;
import eltabex.legacy_2012_1.legacy.v45.domain.measure.ObjectMsr;

import melvotra.Intl;
import melvotra.TeciIO;
import melvotra.io.LegacyDictionary;
import melvotra.gui.WarningDlg;
import melvotra.util.Warning;
import melvotra.util.WarningReport;

/**
 * The model's files: the model saved and opened (Java serialization, the version first, old classes resolved through
 * {@link TeciIO}), FDS input imported into it and written from it; and the File menu items that do so.
 */
public class ModelFiles
{
	public static final String EXTENSION = "ebx";
	/** eltabex's file version, written after TeciIO's; the classes of legacy_2012_1.legacy.vNN are those of version NN. */
	public static final int VERSION = 46;

	/** Saves the model, with the current file version. */
	public static void save(PyroMod model, File file) throws IOException
	{
		try (OutputStream os = new BufferedOutputStream(Files.newOutputStream(file.toPath()));
			ObjectOutputStream oos = new ObjectOutputStream(os))
		{
			oos.writeInt(TeciIO.CURR_VERSION);
			oos.writeInt(VERSION);
			oos.writeObject(model);
		}
	}

	/** @return the model saved in the file, of this or an older version */
	public static PyroMod open(File file) throws IOException
	{
		try (InputStream is = new BufferedInputStream(Files.newInputStream(file.toPath()));
			ObjectInputStream ois = new TeciObjectInputStream(is))
		{
			PyroMod model = (PyroMod)ois.readObject();
			// an object that is no model object fails here, before a model takes any
			for (Object obj : model.getObjects())
				IPyroObject.class.cast(obj);
			return model;
		}
		catch (ClassNotFoundException | ClassCastException | InvalidClassException | StreamCorruptedException | EOFException e)
		{
			throw new IOException(Intl.intl("Not a model file: ") + file, e);
		}
	}

	/** Replaces the target's name, floors and objects by those of the model saved in the file. */
	public static void openInto(File file, PyroMod target) throws IOException
	{
		PyroMod opened = open(file);
		for (Floor f : new ArrayList<Floor>(target.getFloors()))
			target.removeFloor(f);
		for (IPyroObject obj : new ArrayList<IPyroObject>(target.getObjects()))
			target.removeObject(obj);
		target.setName(opened.getName());
		for (Floor f : opened.getFloors())
			target.addFloor(f);
		for (IPyroObject obj : opened.getObjects())
			target.addObject(obj);
	}

	/**
	 * Adds the objects of the FDS input file's records (vents) to the model.
	 * @return the records that could not be read, each with its reason
	 */
	public static List<FDSRecordFormatException> importFDS(File file, PyroMod model) throws IOException
	{
		eltabex.legacy_2006_2.PyroMod container = new eltabex.legacy_2006_2.PyroMod();
		FDSParsingInfo info = new FDSParsingInfo(container);
		List<FDSRecordFormatException> errors;
		try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1))
		{
			errors = FDSImporter.importRecords(r, info);
		}
		if (info.isPyroTypeAffected(Vent.class))
			for (Object obj : container.getObstructions())
				model.addObject((IPyroObject)obj);
		return errors;
	}

	/** Writes the model's FDS 6 input file. */
	public static void exportFDS(PyroMod model, File file) throws IOException
	{
		try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.ISO_8859_1))
		{
			FDS6Writer.write(model, w);
		}
	}

	/**
	 * Adds the items Open, Save As and Import FDS to the File menu of a window showing the model.
	 * @param used told each model file opened or saved
	 */
	public static void addMenuItems(final Component parent, JMenu menu, final PyroMod model, final Consumer<File> used)
	{
		final FileNameExtensionFilter modelFiles = new FileNameExtensionFilter(Intl.intl("Model files"), EXTENSION);
		final FileNameExtensionFilter fdsFiles = new FileNameExtensionFilter(Intl.intl("FDS input files"), "fds");
		add(menu, Intl.intl("Open..."), e -> {
			File f = chooseFile(parent, modelFiles, false);
			if (f != null) run(parent, () -> { openInto(f, model); used.accept(f); });
		});
		add(menu, Intl.intl("Save As..."), e -> {
			File f = chooseFile(parent, modelFiles, true);
			if (f != null) run(parent, () -> { File g = withExtension(f, EXTENSION); save(model, g); used.accept(g); });
		});
		menu.addSeparator();
		add(menu, Intl.intl("Import FDS..."), e -> {
			File f = chooseFile(parent, fdsFiles, false);
			if (f != null) run(parent, () -> {
				List<FDSRecordFormatException> errors = importFDS(f, model);
				if (!errors.isEmpty())
				{
					WarningReport<Warning> report = new WarningReport<Warning>(Warning.getWarningInfoTypes(), Warning.getWarningInfoDescriptions());
					for (FDSRecordFormatException err : errors)
						report.addWarning(new Warning(err.getMessage(), Intl.intl("Skipped: ") + err.getRecord()));
					WarningDlg.create(parent, Intl.intl("Import FDS"), String.format(Intl.intl("%d records were skipped."), errors.size()), report).doModal();
				}
			});
		});
	}

	private interface IOAction
	{
		void run() throws IOException;
	}

	private static void add(JMenu menu, String label, java.awt.event.ActionListener l)
	{
		JMenuItem it = new JMenuItem(label);
		it.addActionListener(l);
		menu.add(it);
	}

	private static void run(Component parent, IOAction action)
	{
		try
		{
			action.run();
		}
		catch (IOException ex)
		{
			JOptionPane.showMessageDialog(parent, ex.getMessage(), Intl.intl("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public static File chooseFile(Component parent, FileNameExtensionFilter filter, boolean save)
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(filter);
		int res = save ? fc.showSaveDialog(parent) : fc.showOpenDialog(parent);
		return res == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}

	private static File withExtension(File f, String ext)
	{
		return f.getName().contains(".") ? f : new File(f.getPath() + "." + ext);
	}

	/** Reads a model file: its version first, then the objects, old classes resolved through TeciIO. */
	static class TeciObjectInputStream extends ObjectInputStream
	{
		private final TeciIO d_io;
		private final LegacyDictionary d_legDictionary;

		TeciObjectInputStream(InputStream in) throws IOException
		{
			super(in);
			d_io = new TeciIO(readInt());
			d_legDictionary = new LegacyDictionary(readInt());
			d_legDictionary.addLegClass(23, "eltabex.domain.measure.Measurement", Measurement.class);
			d_legDictionary.addLegClass(23, "eltabex.domain.measure.ObjectMeasurement", ObjectMeasurement.class);
			d_legDictionary.addLegClass(30, "eltabex.domain.devices.measurers.LayerMeasurer", LayerMeasurer.class);
			d_legDictionary.addLegClass(31, "eltabex.domain.output.AMsrStat", AMsrStat.class);
			d_legDictionary.addLegClass(31, "eltabex.domain.output.GasMsrStat", GasMsrStat.class);
			d_legDictionary.addLegClass(31, "eltabex.domain.output.GasMsrStat$VolumeGeom", GasMsrStat.VolumeGeom.class);
			d_legDictionary.addLegClass(31, "eltabex.domain.output.GasMsrStat$AreaGeom", GasMsrStat.AreaGeom.class);
			d_legDictionary.addLegClass(31, "eltabex.domain.output.GasMsrStat$GridGeom", GasMsrStat.GridGeom.class);
			d_legDictionary.addLegClass(37, "eltabex.domain.Ramp", Ramp.class);
			d_legDictionary.addLegClass(46, "eltabex.domain.measure.AMeasurement", AMeasurement.class);
			d_legDictionary.addLegClass(46, "eltabex.domain.measure.ObjectMsr", ObjectMsr.class);
			enableResolveObject(true);
			// only the classes a model is made of are read, before any object of another class is made
			setObjectInputFilter(ObjectInputFilter.Config.createFilter(
				"eltabex.**;melvotra.**;java.**;javax.vecmath.*;javax.measure.**;org.jscience.**;!*"));
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass osc) throws IOException, ClassNotFoundException
		{
			Class<?> c = d_io.resolveClass(osc);
			if (c == null) c = d_legDictionary.resolveClass(osc.getName());
			return c != null ? c : super.resolveClass(osc);
		}

		@Override
		protected Object resolveObject(Object obj) throws IOException
		{
			obj = d_io.resolveObject(obj);
			if (obj instanceof ObjectMeasurement) return ((ObjectMeasurement)obj).fromLegacy();
			if (obj instanceof LayerMeasurer) return ((LayerMeasurer)obj).convert();
			if (obj instanceof GasMsrStat) return ((GasMsrStat)obj).convert();
			if (obj instanceof Ramp) return ((Ramp)obj).fromLegacy();
			if (obj instanceof ObjectMsr) return ((ObjectMsr)obj).fromLegacy();
			return obj;
		}
	}
}
