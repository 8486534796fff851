package app.dm;

public class ActivationSession {
}
