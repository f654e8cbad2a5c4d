package studio.briretix.whatchat.model;

/**
 * An entry of WhatsAppApplication's dialog list; it carries no data yet.
 */
public class DialogItem {
}
