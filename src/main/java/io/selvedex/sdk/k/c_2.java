package io.selvedex.sdk.k;

import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;

import java.util.List;

// CONTRACT (signatures only, to be filled by the SDK work): the owner of the user-API requests.
public class c_2 {
    public static void h(c_2 owner, ActionHistoryIdType idType, List featureNames, String id, Completion completion) {
    }

    public static void c(c_2 owner, Completion completion, ActionHistoryIdType idType, String id) {
    }

    public static void i(c_2 owner) {
    }
}
