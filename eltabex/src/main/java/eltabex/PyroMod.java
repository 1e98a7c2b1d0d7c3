package eltabex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import eltabex.domain.Floor;
import eltabex.domain.INamed;
import eltabex.domain.IPyroObject;

import melvotra.Intl;
import melvotra.gui.Mediator;

/**
 * The model document: holds the model's objects and announces each change through its events, which the model tree,
 * the 3D view and the dialogs observe.
 */
public class PyroMod extends Mediator implements Serializable
{
	private String d_name;
	private final List<Floor> d_floors = new ArrayList<Floor>();
	private final List<IPyroObject> d_objects = new ArrayList<IPyroObject>();

	public PyroMod()
	{
		this(Intl.intl("Model"));
	}

	public PyroMod(String name)
	{
		d_name = name;
	}

	public String getName() { return d_name; }

	public void setName(String name)
	{
		d_name = name;
		getEvents().changed(this);
	}

	/** The floors, in elevation order as added. */
	public List<Floor> getFloors() { return Collections.unmodifiableList(d_floors); }

	public void addFloor(Floor f)
	{
		d_floors.add(f);
		getEvents().added(f);
	}

	public void removeFloor(Floor f)
	{
		if (d_floors.remove(f))
			getEvents().removed(f);
	}

	/** The model's other objects (devices, measurements...). */
	public List<IPyroObject> getObjects() { return Collections.unmodifiableList(d_objects); }

	public void addObject(IPyroObject obj)
	{
		d_objects.add(obj);
		getEvents().added(obj);
	}

	public void removeObject(IPyroObject obj)
	{
		if (d_objects.remove(obj))
			getEvents().removed(obj);
	}

	/** Renames an object of this model and announces the change. */
	public void rename(INamed obj, String name)
	{
		obj.setName(name);
		getEvents().changed(obj);
	}

	/** Announces a change to one of this model's objects. */
	public void changed(Object obj)
	{
		getEvents().changed(obj);
	}
}
