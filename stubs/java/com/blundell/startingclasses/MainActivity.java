// Stand-in for the chat's subscription (billing) screen: like StartUpActivity, it answers not purchased.
package com.blundell.startingclasses;

public class MainActivity extends StartUpActivity {
}
