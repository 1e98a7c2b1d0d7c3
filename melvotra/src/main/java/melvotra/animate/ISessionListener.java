package melvotra.animate;

/** Told when an event is posted to an idle animation session, so that it can schedule a frame. */
public interface ISessionListener {
    void eventPosted(AnimSession session);
}
