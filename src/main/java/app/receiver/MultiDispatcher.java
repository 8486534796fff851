package app.receiver;

public class MultiDispatcher {
}
