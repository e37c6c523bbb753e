// Stand-in for Minecraft's CameraType: only what the mod calls.
package net.minecraft.client;

/**
 * Unlike Minecraft's CameraType, there is no cycle to the next view.
 */
public enum CameraType {
    FIRST_PERSON(true, false),
    THIRD_PERSON_BACK(false, false),
    THIRD_PERSON_FRONT(false, true);

    private final boolean firstPerson;
    private final boolean mirrored;

    CameraType(boolean firstPerson, boolean mirrored) {
        this.firstPerson = firstPerson;
        this.mirrored = mirrored;
    }

    /** isFirstPerson */
    public boolean m_90612_() { return firstPerson; }
    public boolean isFirstPerson() { return m_90612_(); }
    /** isMirrored */
    public boolean m_90613_() { return mirrored; }
}
