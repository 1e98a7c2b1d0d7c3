package melvotra.gui.dialogs;

import static melvotra.Intl.intl;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;

import melvotra.gui.GridBagHelper;
import melvotra.gui.guiComboBox;
import melvotra.gui.guiDialog;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;

/**
 * Find dialog paramaterized to specific search string and data object types
 * <br> T - some data object that is recognized in a find query
 * <br> D - domain object  to which search refers (e.g. table containing searchable data)
 */
public abstract class AFindDlg<T,D> extends guiDialog {
    // actions after performing query
    protected enum ActionAfterQuery{FINDNEXT, SELECTALL};
    
    /**
     * Shared by every find dialog; addToQueryHistory keeps it newest first and at most 5 entries.
     */
    private static Deque<String> QUERY_HISTORY // not thread safe, 
    	= new ArrayDeque<String>();
    
    // data
    private Collection<? extends T> d_results = null;
    /**
     * Null until the first query; results start empty, so the first run always queries and sets
     * this before it is read.
     */
    private Iterator<? extends T> d_iterator;

    private D d_domain;

	public AFindDlg(Window owner, D serialized) {
		super(owner, intl("Find"), 16);
		d_domain = serialized;
		// An empty result list makes the first Find/Next or Select All run a query even if the
		// field was never edited.
		d_results = Collections.emptyList();
		
		// find field
		final guiComboBox<String> findFld = new guiComboBox<String>();
		Dimension oldSize = findFld.getPreferredSize();
		// Keeps the preferred height and fixes only the width.
		findFld.setPreferredSize(new Dimension(230, oldSize.height)); // why do combo fields get so wide?
		findFld.setEditable(true);
		findFld.setItems(QUERY_HISTORY);
		findFld.getEditor().selectAll();
		findFld.requestFocusInWindow();
		
		// display area
		final guiPanel messagePanel = new guiPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// The placeholder text sizes the message panel to roughly 12 wide characters; the text is
		// then cleared, but the panel keeps that size.
		final guiLabel message = new guiLabel("MMMMMMMMMMMM");
		messagePanel.setPreferredSize(message.getPreferredSize());
		messagePanel.add(message);
		message.setText("");

		// action buttons
		JButton btNext = new JButton(intl("Find/Next"));
		btNext.addActionListener(e -> 
			perform(findFld, message, ActionAfterQuery.FINDNEXT));
		JButton btAll = new JButton(intl("Select All"));
		btAll.addActionListener(e -> 
			perform(findFld, message, ActionAfterQuery.SELECTALL));
		
		buildPanel(findFld, messagePanel, btNext, btAll);
	}

	/* dialog panel */
	private void buildPanel(final guiComboBox<String> findFld, guiPanel msgPnl, 
			JButton btNext, JButton btAll){
	    GridBagHelper gbh = new GridBagHelper(getDialogPane());
	    gbh.addRow(intl("Find:"), findFld);
	    guiPanel buttonRow = new guiPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	    buttonRow.add(btNext);
	    buttonRow.add(Box.createHorizontalStrut(12));
	    buttonRow.add(btAll);
	    gbh.addRow(buttonRow, 0, GridBagHelper.Anchor.RIGHT);
	    gbh.addRow(msgPnl, 0);
	    // Pressing Enter in the dialog acts as Find/Next.
	    getRootPane().setDefaultButton(btNext);
	    gbh.finalizeRows();
	}

	/** perform an action based on user input in the find dialog
	 * - include find next, select all, etc. */
	public abstract void perform(guiComboBox<String> findFld,
			guiLabel message, ActionAfterQuery action);
	
	/** perform a query. if user wants to select all next just executes this method with a result. */
	protected void run(guiComboBox<String> findFld, guiLabel message, ActionAfterQuery action) {
		// Runs first so selectNext and selectAll see the current results and iterator.
		updateQueryAndWrapSearch(findFld, message);
		if (action == ActionAfterQuery.FINDNEXT) {
			selectNext();
		} else if (action == ActionAfterQuery.SELECTALL) {
			selectAll();
		} // TODO switch? also report if action not recognized
	}
	
	/** actual execute the query to find data relevant to the domain */
	protected abstract Collection<T> find(String searchStr);
	
	/** select next relevant piece of data (from search) */
	protected abstract void selectNext();

	/** select all relevant pieces of data */
	protected abstract void selectAll();

	/* get selection data */
	protected final Collection<? extends T> getSelection(){
		return d_results;
	}
	
	/* get iterator to allow sub-classes write selectAll ect */
	protected Iterator<? extends T> getIterator(){
		return d_iterator;
	}
	
	/* getter for search domain */
	protected final D getDomain(){
		return d_domain;
	}
	
	private void updateQueryAndWrapSearch(final guiComboBox<String> findFld, final guiLabel msgLbl){
		msgLbl.setText("");
		// Searches again only if the text was edited or the last query found nothing; otherwise
		// the existing iterator carries on.
		if (findFld.isModified() || d_results.isEmpty()) {
			final String str0 = findFld.getSelectedItem(); // user input
			String str = str0 != null ? str0 : "";
			String sanitaryStr = str.trim();
			
			// start search -> print msg notifying user of search
			msgLbl.setText(intl("Searching for \"" + sanitaryStr + "\""));
			// find receives the untrimmed text; only the message and the history use the trimmed
			// form.
			performQuery(findFld, str);
			// Clearing the flag makes the next click step through the same results instead of
			// searching again.
			findFld.setModified(false);
		}
		String msgStr = String.format(intl("%d Results"), d_results.size());
		if (d_results.size() == 1) { msgStr = msgStr.replace("Results", "Result"); }
		msgLbl.setText(msgStr);
		
		// With 3 results, once the iterator has passed all of them, the next run starts it over
		// and shows "Search Wrapped" instead of the count.
		if (!d_results.isEmpty() && !d_iterator.hasNext()) {
			// wrap around search
			d_iterator = d_results.iterator();
			msgLbl.setText(intl("Search Wrapped"));
		}
	}
	
	private void performQuery(guiComboBox<String> queryFld, String searchStr){
		d_results = find(searchStr);
		d_iterator = d_results.iterator();
		addToQueryHistory(queryFld, searchStr);
	}
	
	/**
	 * Blank queries are ignored. A repeated query is added again, so the history can hold
	 * duplicates.
	 */
	private static void addToQueryHistory(guiComboBox<String> queryFld, final String queryStr) {
		if (queryStr == null || queryStr.trim().isEmpty()) {
			return;
		}
		String sanitaryStr = queryStr.trim();
		QUERY_HISTORY.addFirst(sanitaryStr);
		while(5 < QUERY_HISTORY.size()) {
			QUERY_HISTORY.removeLast();
		}
		queryFld.setItems(QUERY_HISTORY);
	}
}
