package com.Lordevo.FingerSoccerPro;

public class R {
}
