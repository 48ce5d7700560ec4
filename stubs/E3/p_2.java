// Stand-in for the method-result interface's other R8 name, used only by a dead branch of ServiceRestartTask; it is D3.k_2.
package E3;

public interface p_2 extends D3.k_2 {
}
