/*
 * Row contract for MultiList: per-column value access, help text and ordering against another
 * item.
 */
package digi.awt;

public interface MultiListItem
{
  public Object getValue(Column column, String name);
  
  public void setValue(Column column, String name, Object value);
  
  public String getHelpString(Column column, String name);
  
  public int compareTo(MultiListItem otherItem, Column column,
		       String name);
}
