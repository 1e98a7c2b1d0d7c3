package eltabex.io;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import eltabex.PyroMod;
import eltabex.domain.ImportedGeom;
import eltabex.geom.Geometry;

import melvotra.Intl;
import melvotra.cad.in.CadImporter;
import melvotra.cad.in.IGeomImportSession;
import melvotra.cad.in.UnitsPnl;
import melvotra.cad.in.teigha.TeighaGeomImportSession;
import melvotra.cad.in.teigha.TeighaImportDlg;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.gui.guiDialog;
import melvotra.scene3d.geom.PropsBuilder;
import melvotra.units.ConstantUnitSrc;
import melvotra.util.PropertySet;

/**
 * CAD import: a drawing picked, its import options asked in the import dialog, and each of its layers added to the
 * model as an {@link ImportedGeom}.
 */
public class CadImport
{
	/** Picks a DWG/DXF file and imports it into the model. */
	public static void importCad(Window parent, PyroMod model)
	{
		File f = ModelFiles.chooseFile(parent, new FileNameExtensionFilter(Intl.intl("CAD drawings"), "dwg", "dxf"), false);
		if (f == null)
			return;
		try (CadImporter importer = new CadImporter(f.getPath()))
		{
			importFile(parent, model, importer, f.getPath());
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(parent, e.getMessage(), Intl.intl("Import CAD"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Shows the import dialog for the opened file; on OK imports it with the chosen options.
	 * @return the objects added to the model, none when cancelled
	 */
	public static List<ImportedGeom> importFile(Window parent, PyroMod model, CadImporter importer, String fn) throws IOException
	{
		PropertySet props = new PropertySet();
		UnitsPnl.initProps(props, fn, importer);
		props.set(IGeomImportSession.DST_LENGTH_UNIT, Geometry.LU);
		TeighaImportDlg dlg = new TeighaImportDlg(parent, new ConstantUnitSrc(Geometry.LU));
		dlg.load(props);
		List<ImportedGeom> added = new ArrayList<ImportedGeom>();
		if (dlg.doModal() != guiDialog.OK)
			return added;
		dlg.save(props);

		List<String> warnings = new ArrayList<String>();
		TeighaGeomImportSession session = new TeighaGeomImportSession(warnings::add, props);
		importer.importGeom(session, props);
		for (IGeomImportSession.Node layer : session.finalizeGeom())
		{
			// the layer's geometry in one node, which the view's handles act on, and its display properties
			PropsBuilder primProps = new PropsBuilder();
			ImportedGeom geom = new ImportedGeom(layer.name, GeomNodeUtil.flatten(toGeomNode(layer, primProps), 0), primProps.finalizeProps());
			model.addObject(geom);
			added.add(geom);
		}
		if (!warnings.isEmpty())
			JOptionPane.showMessageDialog(parent, String.join("\n", warnings), Intl.intl("Import CAD"), JOptionPane.WARNING_MESSAGE);
		return added;
	}

	/** The geometry of an imported node and its children, under the node's transform; their display properties are
	 *  added to props in the order of the geometry's primitives. */
	private static IGeomNode toGeomNode(IGeomImportSession.Node node, PropsBuilder props)
	{
		List<IGeomNode> nodes = new ArrayList<IGeomNode>();
		nodes.add(node.dg.node);
		props.add(node.dg.props, node.dg.node.getNumPrims(7));
		for (IGeomImportSession.Node child : node.children)
			nodes.add(toGeomNode(child, props));
		return GeomNodeUtil.newNode(nodes).quickTransform(node.transform.getInfo());
	}
}
