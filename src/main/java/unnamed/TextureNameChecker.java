/*
 * Compares a texture path against a fixed list of textures/model names when an instance is built.
 * The constructor keeps no fields and its if body is empty, so construction does nothing beyond
 * the equals calls on the argument. A null argument throws NullPointerException at the first
 * equals.
 */
package unnamed;

public final class TextureNameChecker {
    /**
     * The list holds 52 exact, case-sensitive paths joined with ||. Evaluation stops at the first
     * match, so a path that matches none runs all 52 comparisons.
     */
    public TextureNameChecker(String str) {
        // the result of the comparison is not used
        if (str.equals("textures/model/buche") ||
            str.equals("textures/model/epee1") ||
            str.equals("textures/model/epee2") ||
            str.equals("textures/model/tasse1") ||
            str.equals("textures/model/tasse2") ||
            str.equals("textures/model/tasse3") ||
            str.equals("textures/model/assiette1") ||
            str.equals("textures/model/assiette2") ||
            str.equals("textures/model/assiette3") ||
            str.equals("textures/model/moulin") ||
            str.equals("textures/model/milk") ||
            str.equals("textures/model/knive") ||
            str.equals("textures/model/coka") ||
            str.equals("textures/model/coke") ||
            str.equals("textures/model/book") ||
            str.equals("textures/model/fox") ||
            str.equals("textures/model/mushroom") ||
            str.equals("textures/model/statugirl") ||
            str.equals("textures/model/duck") ||
            str.equals("textures/model/lunette") ||
            str.equals("textures/model/house") ||
            str.equals("textures/model/mask") ||
            str.equals("textures/model/soccer") ||
            str.equals("textures/model/toki") ||
            str.equals("textures/model/guitar") ||
            str.equals("textures/model/rocket") ||
            str.equals("textures/model/mouse") ||
            str.equals("textures/model/mustang") ||
            str.equals("textures/model/savon") ||
            str.equals("textures/model/portesavon") ||
            str.equals("textures/model/shampoo1") ||
            str.equals("textures/model/shampoo2") ||
            str.equals("textures/model/presse") ||
            str.equals("textures/model/serviette1") ||
            str.equals("textures/model/serviette2") ||
            str.equals("textures/model/pq1") ||
            str.equals("textures/model/pq2") ||
            str.equals("textures/model/hammer") ||
            str.equals("textures/model/tournevis") ||
            str.equals("textures/model/paint1") ||
            str.equals("textures/model/paint2") ||
            str.equals("textures/model/paint3") ||
            str.equals("textures/model/can1") ||
            str.equals("textures/model/can2") ||
            str.equals("textures/model/can3") ||
            str.equals("textures/model/can4") ||
            str.equals("textures/model/can5") ||
            str.equals("textures/model/can6") ||
            str.equals("textures/model/can7") ||
            str.equals("textures/model/can8") ||
            str.equals("textures/model/can9") ||
            str.equals("textures/model/can10")) {
        }
    }
}
