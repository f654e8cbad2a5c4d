/*
 * Empty marker type with no data; its class alone identifies it.
 */
package studio.briretix.whatchat.markers;

public class ChatSwitchEvent {
}
