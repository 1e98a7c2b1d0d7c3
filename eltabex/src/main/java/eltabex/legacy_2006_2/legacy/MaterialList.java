package eltabex.legacy_2006_2.legacy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import eltabex.legacy_2006_2.domain.Material;

/**  A list of materials keyed by name, optionally backed by a parent list.
 */
public class MaterialList extends Hashtable
{
	static final long serialVersionUID = 1;

	private MaterialList
						d_parent	= null;
	private eltabex.legacy_2006_2.domain.MaterialList
						d_newParent	= null;

	/**
	 * Creates a new MaterialList.
	 */
	public MaterialList(){
		super();
	}

	/**
	 * The serialized d_parent may hold either list type, so it is routed by runtime type into
	 * d_parent or d_newParent; a null or other type leaves both null.
	 */
	private void readObject( ObjectInputStream ois ) throws IOException, ClassNotFoundException {
		ObjectInputStream.GetField fields = ois.readFields();

		Object parent = fields.get("d_parent", null);

		if( parent != null && parent instanceof MaterialList ){
			d_parent = (MaterialList)parent;
		}
		else if( parent != null && parent instanceof eltabex.legacy_2006_2.domain.MaterialList ){
			d_newParent = (eltabex.legacy_2006_2.domain.MaterialList)parent;
		}
	}

	public boolean equals( Object obj ){
		if( !(obj instanceof MaterialList) ) return false;

		MaterialList other = (MaterialList)obj;

		// Parents are compared only when this list has one.
		if( d_parent != null && !d_parent.equals( other.d_parent ) ) return false;

		return super.equals( obj );
	}

	/**
	 * This counts only this level's entries, while getNumMats adds all ancestors.
	 */
	public int size(){ return getNumLeafMats(); }

	/**
	 * Gets the number of materials in this MaterialList; gets all materials in
	 * the parent MaterialList if one exists.
	 */
	public int getNumMats(){
		if( d_parent != null ){
			return d_parent.getNumMats() + getNumLeafMats();
		}
		else{
			return getNumLeafMats();
		}
	}

	public int getNumLeafMats(){
		return super.size();
	}

	/** Create a new, empty MaterialList with the given parent list
	  */
	public MaterialList( MaterialList matList )
	{
		super();
		setParent( matList );
	}

	/**  Add a material to the material list
	  */
	public void addMaterial( Material mat ){
		// The first definition wins: a name already found here or in any ancestor is not added
		// again.
		if (getMaterial( mat.getName() ) == null){
			put(mat.getName(), mat);
		}
	}

	/**  Get a material by name
	  */
	public Material getMaterial( String name ){
		
		// Entries at this level shadow same-named entries in ancestors.
		if ( containsKey(name) ) return (Material)get(name);
		else if ( d_parent != null ){ return d_parent.getMaterial(name); }

		return null;
	}

	/**  Remove a material from the list
	  */
	public boolean remove( String name ){

		// Only this level is affected; ancestors keep their entries.
		return super.remove( name ) != null;
	}

	/**  get an array of all the materials in the list
	  */
	public Material[] getAllMaterials(){

		List allKeys = getKeyListUnion();
		List allMats = new ArrayList(allKeys.size());

		for( int i = 0; i < allKeys.size(); i++ ){
			allMats.add( getMaterial((String)allKeys.get( i )) );
		}

		return (Material[])allMats.toArray( new Material[size()] );
	}

	/**
	 * Gets all of the non-nested Mateirals in this MaterialList.
	 * @return An array of all materials stored in this MaterialList.
	 */
	public Material[] getLeafMaterials(){
		return (Material[])values().toArray( new Material[size()] );
	}

	public boolean isLeafMat( String name ){ return containsKey( name ); }

	/**
	 * Returns a list of all strings in
	 * the union of the key sets of this list and all its ancestors.
	 */
	public List getKeyListUnion(){
		// A name defined at several levels appears once per level.
		List keys = new ArrayList();

		keys.addAll( keySet() );
		MaterialList curParent = d_parent;
		while( curParent != null ){
			keys.addAll( curParent.keySet() );
			curParent = curParent.d_parent;
		}

		return keys;
	}

	public MaterialList getParent(){
		return d_parent;
	}

	public eltabex.legacy_2006_2.domain.MaterialList getNewParent(){
		return d_newParent;
	}

	/**
	 * A parent that already has a grandparent is rejected, so chains stay at three levels at most:
	 * this list, its parent and a grandparent.
	 */
	public void setParent( MaterialList parent ){
		if( parent != null
			&& parent.d_parent != null
			&& parent.d_parent.d_parent != null ){
			throw new IllegalArgumentException("3-level parenting is max for MaterialList.");
		}

		d_parent = parent;
	}

	/** Get a deep copy of this MaterialList
	  */
	public Object clone() {
		MaterialList parentClone = null;
		
		if( d_parent != null ){
			// The parent chain is cloned before the copies are added, so inherited materials are
			// skipped here and stay only in the cloned parent.
			parentClone = (MaterialList)d_parent.clone();
		}

		MaterialList res = new MaterialList( parentClone );
		Material[] leaves = getAllMaterials();

		for( int i = 0; i < leaves.length; i++ ){
			Material newMat = (Material)leaves[i].clone();
			res.addMaterial( newMat );
		}

		return res; 
	}

	/**
	 * Gets a list of all names of materials in the MaterialList (including nested names).
	 */
	public List getAllNames(){
		List names = new ArrayList(size());
		Material[] allMats = getAllMaterials();

		for( int i = 0; i < allMats.length; i++ ){
			names.add( allMats[i].getName() );
		}

		return names;
	}
}
