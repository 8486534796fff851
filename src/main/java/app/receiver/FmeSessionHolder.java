package app.receiver;

public class FmeSessionHolder {
}
