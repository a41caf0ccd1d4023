package gradient;

public class Gradient {
}
