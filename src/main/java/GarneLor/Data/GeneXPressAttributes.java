package GarneLor.Data;

/**
 * All attributes shown in the attributes pane.
 *
 */
public class GeneXPressAttributes {
}
