/*
 * Holds a key string and a value string fixed at construction; TreeNode2 keeps these as
 * attributes.
 */
package unnamed;

public final class StringPair {
	private String key;
	private String value;
	
	public StringPair(String inputKey, String inputValue){
		key=inputKey;
		value=inputValue;
	}
	
	public final String getKey(){
		return key;
	}
	
	public final String getValue(){
		return value;
	}
}
