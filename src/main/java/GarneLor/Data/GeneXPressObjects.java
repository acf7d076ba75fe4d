package GarneLor.Data;

/**
 * All objects shown in the attributes pane.
 *
 */
public class GeneXPressObjects {
}
