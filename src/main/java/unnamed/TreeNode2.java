/*
 * Builds a named tree in which each node holds a link to its parent, an ordered child list and a
 * list of key/value attributes. addChild creates the child with this node as its parent and
 * appends it, so trees grow downward, and getParent walks back up.
 */
package unnamed;

import java.util.Vector;

public final class TreeNode2 {
	private String name;
	private Vector attributes=new Vector();
	private Vector children=new Vector();
	private TreeNode2 parent;
	
	public TreeNode2(String inputName, int unused, TreeNode2 parentNode){
		name=inputName;
		parent=parentNode;
	}
	
	public final String getName(){
		return name;
	}
	
	public final void addAttribute(StringPair attribute){
		attributes.addElement(attribute);
	}
	
	public final TreeNode2 addChild(String childName, int unused){
		TreeNode2 child=new TreeNode2(childName,unused,this);
		
		children.addElement(child);
		
		return child;
	}
	
	public final TreeNode2 getParent(){
		return parent;
	}
	
	public final int getChildCount(){
		return children.size();
	}
	
	public final TreeNode2 getChild(int index){
		// An index out of range yields null rather than an exception.
		if(index>=0 && index<children.size()){
			return (TreeNode2)children.elementAt(index);
		}
		else return null;
	}
	
	/**
	 * A linear scan that returns the first attribute whose key equals the argument, so the earlier
	 * entry wins on duplicate keys; returns null if none matches.
	 */
	public final StringPair getAttribute(String key){
		StringPair attribute;
		for(int i=0;i<attributes.size();i++){
			attribute=(StringPair)attributes.elementAt(i);
			if(attribute.getKey().equals(key))return attribute;
		}
		return null;
	}
	
}
