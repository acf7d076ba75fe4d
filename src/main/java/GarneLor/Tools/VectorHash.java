package GarneLor.Tools;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Vector;

// encapsulates vector which allows get methods by name and by id
public class VectorHash
{
	private Vector iVec;
	private Hashtable iNameToId;
	
	/**
	 * Creates an empty VectorHash
	 */
	public VectorHash()
	{
		iVec = new Vector();
		iNameToId = new Hashtable();
	}
	
	/**
	 * Creates a VectorHash with a given initial capacity, optionally filled with null entries
	 */
	public VectorHash(int size, boolean fill_size)
	{
		iVec = new Vector(size);
		iNameToId = new Hashtable(size);
		// Filling with nulls lets SetAt write to any index below size, since Vector.set only
		// accepts existing positions.
		if (fill_size)
		{
			for (int i=0; i<size; i++)
			{
				iVec.add(null);
			}
		}
	}
	
	public VectorHash (Object[] names, Object[] objects)
	{
		iVec = new Vector();
		iNameToId = new Hashtable();
		AddLast(names, objects);
	}
	
	public VectorHash(Object[] objects)
	{
		// Each object's toString serves as its name.
		this(objects, objects);
	}
	
	
	public void AddLast(String name, Object obj)
	{
		// The id is read before adding, so it equals the new object's position. A repeated name is
		// remapped to the new position, and the old object stays in the vector without that name.
		int id = iVec.size();
		iVec.addElement(obj);
		iNameToId.put(name, Utils.NewInteger(id));
	}
	
	public void AddLast(Object obj)
	{
		AddLast(obj.toString(), obj);
	}
	
	public void AddLast(Object[] names, Object[] objects)
	{
		Utils.Assert(names.length==objects.length, "VectorHash::AddLast 'names.length == objects.length' failed");
		int num_objects = names.length;
		for (int i=0; i<num_objects; i++)
		{
			String key = names[i].toString();
			// A name mapped to a null object counts as absent here, so it is added again.
			if (Get(key) == null) // don't override old objects
			{
				AddLast(names[i].toString(), objects[i]);
			}
		}
	}
	
	
	public void AddLast(Object[] objects)
	{
		AddLast(objects, objects);
	}
	
	
	public void AddLast(VectorHash other)
	{
		Enumeration other_keys = other.GetKeys();
		while (other_keys.hasMoreElements())
		{
			String other_key = (String)other_keys.nextElement();
			if (Get(other_key) == null) // don't override old objects
			{
				AddLast(other_key, other.Get(other_key));
			}
		}
	}
	
	
	
	public void SetAt(int index, String name, Object obj)
	{
		iVec.set(index, obj);
		iNameToId.put(name, Utils.NewInteger(index));
	}
	
	
	public Object Get (String name)
	{
		Integer res = (Integer)(iNameToId.get(name));
		return (res!=null) ? iVec.get(res.intValue()) : null;
	}
	
	
	/**
	 * returns the index of the object in the vector
	 */
	public int GetId (String name)
	{
		Object res = iNameToId.get(name);
		return (res!=null) ? ((Integer)res).intValue() : -1;
	}
	
	
	/**
	 * every name which is not contained in the vector is replaced by -1
	 */
	public int[] GetIds (Vector names)
	{
		int num_names = names.size();
		int[] res = new int[num_names];
		for (int i=0; i<num_names; i++)
		{
			// Missing names give -1.
			res[i] = GetId((String)names.get(i));
		}
		return res;
	}
	
	
	public Enumeration GetKeys()
	{
		return iNameToId.keys();
	}
	
	public String[] GetKeysArray()
	{
		// Keys come in hash-table order, not id order. The array length is the name count.
		String[] res = new String[iNameToId.size()];
		int counter = 0;
		Enumeration keys = GetKeys();
		// go over all keys of the name to id table
		while (keys.hasMoreElements())
		{
			res[counter++] = (String)keys.nextElement();
		}
		return res;
	}
	
	
	/**
	 * sorts the objects according to natural order. Also reorders the key ids.
	 */
	public void Sort()
	{
		int num_objects = GetSize();
		IdentityHashMap objects2names = new IdentityHashMap(num_objects);
		// get the names associated with every object
		Enumeration keys = GetKeys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			// Objects are keyed to their names before sorting, because sorting moves objects and
			// the old ids no longer point at them; ids are then rebuilt from each object's new
			// position. The elements must be mutually Comparable for Collections.sort.
			((Vector)objects2names.computeIfAbsent(iVec.get(GetId(key)), object -> new Vector())).add(key);
		}
		// sort the objects according to their natural order
		Collections.sort(iVec);
		// update the new order of the objects in iNameToId
		iNameToId.clear();
		for (int i=0; i<num_objects; i++)
		{
			// an object without a name gets none, and each name stays with its own object
			Vector names = (Vector)objects2names.remove(iVec.get(i));
			for (int j=0; names!=null && j<names.size(); j++)
			{
				iNameToId.put(names.get(j), Utils.NewInteger(i));
			}
		}
	}
	
	
	public void SortByKeys()
	{
		int num_objects = GetSize();
		Vector vec = new Vector(num_objects);
		Enumeration keys = GetKeys();
		while (keys.hasMoreElements())
		{
			vec.addElement(keys.nextElement());
		}
		Collections.sort(vec);
		VectorHash new_vec_hash = new VectorHash(num_objects, false);
		// the new id of each object, -1 until one of its names comes
		int[] new_ids = new int[num_objects];
		Arrays.fill(new_ids, -1);
		for (int i=0; i<vec.size(); i++)
		{
			String object_name = (String)vec.get(i);
			// Objects are re-added in the order of their first key, so keys "b"->0 and "a"->1
			// become "a"->0 and "b"->1. A further key of an object maps to the same new id.
			int id = GetId(object_name);
			if (new_ids[id] == -1)
			{
				new_ids[id] = new_vec_hash.GetSize();
				new_vec_hash.iVec.add(iVec.get(id));
			}
			new_vec_hash.iNameToId.put(object_name, Utils.NewInteger(new_ids[id]));
		}
		// objects without a name follow, in their old order
		for (int id=0; id<num_objects; id++)
		{
			if (new_ids[id] == -1)
			{
				new_vec_hash.iVec.add(iVec.get(id));
			}
		}
		iVec = new_vec_hash.iVec;
		iNameToId = new_vec_hash.iNameToId;
	}
	
	
	
	
	
	public Object Get(int index)
	{
		return iVec.get(index);
	}
	
	
	public Vector Get(Object[] names)
	{
		int num_names = names.length;
		Vector res = new Vector(num_names);
		for (int i=0; i<num_names; i++)
		{
			Object object = Get(names[i].toString());
			if (object != null)
			{
				res.add(object);
			}
		}
		return res;
	}
	
	// get the object between start and end index
	public Vector Get(int start_index, int end_index)
	{
		// Both ends are inclusive, so start 2 and end 4 give 3 objects.
		Vector res = new Vector(end_index-start_index+1);
		for (int i=start_index; i<=end_index; i++)
		{
			res.add(Get(i));
		}
		return res;
	}
	
	
	
	public int GetSize()
	{
		return iVec.size();
	}
	
	
	
	
	// returns a set of booleans indicating the ids of the objects in subset which are contained in the current vector
	public BitSet GetSubsetIds(VectorHash subset)
	{
		BitSet res = new BitSet(GetSize());
		Enumeration subset_keys = subset.GetKeys();
		while (subset_keys.hasMoreElements())
		{
			// Subset names are looked up by name here, so the bits are ids in this vector.
			int id = GetId((String)subset_keys.nextElement());
			if (id != -1)
			{
				res.set(id);
			}
		}
		return res;
	}
	
	
	
	public void Replace(String key, String new_key, Object new_object)
	{
		int replace_id = GetId(key);
		if (replace_id != -1)
		{
			Object old_object = Get(replace_id);
			if (old_object != null)
			{
				// The old name is dropped only when its object is non-null. The new name then maps
				// to the same index.
				iNameToId.remove(key);
			}
			SetAt(replace_id, new_key, new_object);
		}
	}
	
	
	public void Remove(String key)
	{
		int remove_id = GetId(key);
		if (remove_id != -1)
		{
			Vector new_vec = new Vector();
			int num_elements = GetSize();
			for (int i=0; i<num_elements; i++)
			{
				if (i != remove_id)
				{
					new_vec.add(iVec.get(i));
				}
			}
			Hashtable new_name_to_id = new Hashtable();
			Enumeration iter = iNameToId.keys();
			while (iter.hasMoreElements())
			{
				String name = (String)iter.nextElement();
				// Ids above the removed one shift down by one: removing id 2 of 5 maps id 3 to 2
				// and id 4 to 3. Any name pointing at the removed id is dropped.
				int id = GetId(name);
				if (id < remove_id)
				{
					new_name_to_id.put(name, Utils.NewInteger(id));
				}
				else if (id > remove_id)
				{
					new_name_to_id.put(name, Utils.NewInteger(id-1));
				}
			}
			iVec = new_vec;
			iNameToId = new_name_to_id;
		}	
	}
	
	
	public void Clear()
	{
		iVec.clear();
		iNameToId.clear();
	}
	
	
	/**
	 * Makes sure that all the objects and the ids are the same
	 */
	public boolean IsEqual(VectorHash other)
	{
		boolean res = true;
		int size = GetSize();
		if (size == other.GetSize())
		{
			for (int i=0; i<size; i++)
			{
				if (!Get(i).equals(other.Get(i)))
				{
					res = false;
					break;
				}
			}
			if (res)
			{
				Enumeration keys = GetKeys();
				while (keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					// Only this object's keys are checked by name; the other's extra keys matter
					// only through the size check.
					if (!Get(key).equals(other.Get(key)))
					{
						res = false;
						break;
					}
				}
			}
		}
		else
		{
			res = false;
		}
		return res;
	}
				
		
	/**
	 * Keep only the objects whose names are marked in names
	 */
	public VectorHash Reduce (Object[] names)
	{
		int num_names = names.length;
		VectorHash res = new VectorHash(num_names, false);
		for (int i=0; i<num_names; i++)
		{
			Object object = Get((String)names[i]);
			if (object != null)
			{
				res.AddLast((String)names[i], object);
			}
		}
		return res;
	}
	
	
	public VectorHash Copy()
	{
		// copy the vector
		int size = GetSize();
		VectorHash res = new VectorHash(size, false);
		for (int i=0; i<size; i++)
		{
			// The new vector holds the same object references, and every name keeps its id.
			res.iVec.add(iVec.get(i));
		}
		
		// copy the hash
		Enumeration keys = GetKeys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			res.iNameToId.put(key, Utils.NewInteger(GetId(key)));
		}
		
		return res;
	}
	
	
	public VectorHash Copy (int[] object_ids)
	{
		int num_object_ids = object_ids.length;
		VectorHash res = new VectorHash(num_object_ids, false);
		for (int i=0; i<num_object_ids; i++)
		{
			Object object = Get(object_ids[i]);
			// Names come from each object's toString, not from its current key.
			res.AddLast(object.toString(), object);
		}
		return res;
	}
	
	/**
	 * creates a copy of the current VectorHash object.
	 * If allowed_object_names!=null then only objects which appear in their string format in allowed_object_names will be copied
	 */
	public VectorHash Copy (VectorHash allowed_object_names)
	{
		int num_objects = GetSize();
		VectorHash res = new VectorHash(num_objects, false);
		Object[] id2name = GetIdToName();
		for (int i=0; i<num_objects; i++)
		{
			String key = (String)id2name[i];
			if ((allowed_object_names==null) || ((key!=null) && (allowed_object_names.Get(key)!=null)))
			{
				// Original keys are kept, but ids are renumbered consecutively in the result. An
				// object without a name is copied without one.
				if (key != null)
				{
					res.AddLast(key, Get(i));
				}
				else
				{
					res.iVec.add(Get(i));
				}
			}
		}
		
		return res;
	}
	

	public Vector ToVec()
	{
		// This returns the internal vector itself, so changes made through it bypass the name
		// table.
		return iVec;
	}
	
	
	public Object[] ToArray()
	{
		return iVec.toArray();
	}
	
	
	public Object[] ToObjectNamesArray()
	{
		int size = GetSize();
		Object[] res = new Object[size];
		for (int i=0; i<size; i++)
		{
			res[i] = iVec.get(i).toString();
		}
		return res;
	}
	
	
	public String ToObjectNamesString(String delimiter)
	{
		int size = GetSize();
		String res = "";
		for (int i=0; i<size; i++)
		{
			if (i>0)
			{
				res += delimiter;
			}
			res += Get(i).toString();
		}
		return res;
	}
	
	
	
	public String ToKeyNamesString (String delimiter)
	{
		String res = "";
		boolean first = true;
		Enumeration keys = GetKeys();
		while (keys.hasMoreElements())
		{
			if (!first)
			{
				res += delimiter;
			}
			else
			{
				first = false;
			}
			res += (String)keys.nextElement();
		}
		return res;
	}
	
	private Object[] GetIdToName()
	{
		int num_objects = GetSize();
		Object[] res = new Object[num_objects];
		Enumeration keys = GetKeys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			// If two names share an id, the one enumerated last wins; an id with no name stays
			// null.
			res[GetId(key)] = key;
		}
		return res;
	}
	
}
