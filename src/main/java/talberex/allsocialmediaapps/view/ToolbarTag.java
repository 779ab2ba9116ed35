/*
 * Empty marker interface; it declares no members, so implementing it adds no behavior.
 */
package talberex.allsocialmediaapps.view;

public interface ToolbarTag {
}
