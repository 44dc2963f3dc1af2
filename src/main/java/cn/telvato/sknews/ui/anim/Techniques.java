/*
 * Lists the available animation techniques, each tied to a TechniqueAnimator subclass that is
 * created by reflection when asked for.
 */
package cn.telvato.sknews.ui.anim;

public enum Techniques {
    //bounceIn(从小到大弹性放大)
    Shake    (ShakeAnimator.class),BounceIn(BounceInAnimator.class),SlideOutDown(SlideOutDownAnimator.class)
    ;
    private Class animatorClazz;

    private Techniques(Class clazz) {
        animatorClazz = clazz;
    }

    public TechniqueAnimator getAnimator() {
        try {
            // newInstance() needs an accessible no-argument constructor and makes a new instance
            // on every call. Any failure is turned into an Error, not a checked exception.
            return (TechniqueAnimator) animatorClazz.newInstance();
        } catch (Exception e) {
            throw new Error("Can not init animatorClazz instance");
        }

    }
}
