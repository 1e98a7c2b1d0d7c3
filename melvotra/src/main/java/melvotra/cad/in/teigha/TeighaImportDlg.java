/*
 * Shows an import-options dialog with two tabs: a units panel under "Dimensions" and the
 * triangulation settings under "Quality". load copies a property set into both panels, and save
 * writes both panels back into a given set. The getters expose the two panels to callers.
 */
package melvotra.cad.in.teigha;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import melvotra.Intl;
import melvotra.cad.in.UnitsPnl;
import melvotra.gui.guiDialog;
import melvotra.units.IUnitSrc;
import melvotra.util.IPropertySet;

public class TeighaImportDlg extends guiDialog{
    private final UnitsPnl d_optionsPnl;
    private final TeighaTriangulationPnl d_triPnl;




    public TeighaImportDlg(Window parent, IUnitSrc lengthUnitDisplay){
        super(parent, Intl.intl("Import Options"), 9);

        d_optionsPnl = new UnitsPnl(lengthUnitDisplay, false);
        d_triPnl = new TeighaTriangulationPnl();

        // Both tabs get the same 12-pixel padding on every side.
        d_optionsPnl.setBorder(new EmptyBorder(12, 12, 12, 12));
        d_triPnl.setBorder(new EmptyBorder(12, 12, 12, 12));


        JTabbedPane tabs = new JTabbedPane();
        tabs.add(d_optionsPnl, Intl.intl("Dimensions"));
        tabs.add(d_triPnl, Intl.intl("Quality"));


        getDialogPane().setLayout(new BorderLayout());
        getDialogPane().add(tabs, BorderLayout.CENTER);


    }


    /**
     * Both panels read from the same set, units first.
     */
    public void load(IPropertySet props){
        d_optionsPnl.init(props);
        d_triPnl.init(props);
    }

    /**
     * Writes into the caller's set in the same order as load and returns nothing.
     */
    public void save(IPropertySet props){
        d_optionsPnl.commit(props);
        d_triPnl.commit(props);
    }


    public UnitsPnl getOptionsPnl(){ return d_optionsPnl; }




    public TeighaTriangulationPnl getQualityPnl(){
        return d_triPnl;
    }
}
