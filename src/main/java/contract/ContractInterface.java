/*
 * Contract type joining CoreContract and BaseContract and exposing its current ContractState.
 */
package contract;

import base.BaseContract;
import core.ContractState;
import core.CoreContract;

public interface ContractInterface extends CoreContract, BaseContract {
    ContractState getState();
}
