package me.yokeyword.indexablerv;

/**
 * Stand-in for the indexablerv library (an indexed RecyclerView): an item of the list gives the
 * index letter it is grouped under.
 */
public interface IndexableEntity {

	/** The index title of this item, e.g. "G". */
	String getIndex();
}
